package com.example.ad_lib.ad.ironSource

import ad.manager.AdManager
import ad.manager.AdSdkManager
import base.AdBase
import base.AdListener
import base.AdLoadType
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import crypto.StringDecrypter

class IsBannerAd : AdBase(), IronSource.AdListener {
    private var banner: IronSourceBannerLayout? = null

    override fun getAdType() = StringDecrypter.decrypt("", "")

    override fun isReady() = mAdLoadType == AdLoadType.LOADED

    override fun load(adPosition: String?, adListener: AdListener?) {
        mAdPosition = adPosition
        mAdListener = adListener
        if (isReady() || mAdLoadType == AdLoadType.LOADING) return
        val activity = AdSdkManager.activityRef.get() ?: return
        mAdLoadType = AdLoadType.LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        banner = IronSourceBannerLayout(activity).also {
            it.listener = this
            it.loadBanner(adPosition)
        }
        adListener?.onLoad()
    }

    override fun show(fromType: String) {
        val view = banner
        if (view == null || !addToContent(view, AdManager.bannerLocation)) mAdListener?.onShowFail("no banner")
        else mAdListener?.onShow()
    }

    override fun onAdReady() {
        mAdLoadType = AdLoadType.LOADED
        mAdListener?.onLoaded()
    }

    override fun onAdLoadFailed(msg: String) {
        mAdLoadType = AdLoadType.NONE
        mAdListener?.onLoadFail(msg)
    }

    override fun destroy() {
        banner?.let { (it.parent as? android.view.ViewGroup)?.removeView(it); it.destroy() }
        banner = null
        mAdLoadType = AdLoadType.NONE
    }
}
