package com.example.ad_lib.ad.admob

import ad.manager.AdManager
import ad.manager.AdSdkManager
import android.view.ViewGroup
import base.AdBase
import base.AdListener
import base.AdLoadType
import com.google.android.gms.ads.AdView
import crypto.StringDecrypter

class AdmobBannerAd : AdBase() {
    private var adView: AdView? = null

    override fun getAdType() = StringDecrypter.decrypt("", "")

    override fun isReady() = mAdLoadType == AdLoadType.LOADED

    override fun load(adPosition: String?, adListener: AdListener?) {
        mAdPosition = adPosition
        mAdListener = adListener
        if (isReady() || mAdLoadType == AdLoadType.LOADING) return
        val activity = AdSdkManager.activityRef.get() ?: return
        mAdLoadType = AdLoadType.LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        adView = AdView(activity).also {
            it.adUnitId = adPosition ?: ""
            it.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdLoaded() {
                    mAdLoadType = AdLoadType.LOADED
                    mAdListener?.onLoaded()
                }

                override fun onAdFailedToLoad(msg: String) {
                    mAdLoadType = AdLoadType.NONE
                    mAdListener?.onLoadFail(msg)
                }
            }
            it.loadAd()
        }
        adListener?.onLoad()
    }

    override fun show(fromType: String) {
        val view = adView
        if (view == null || !addToContent(view, AdManager.bannerLocation)) mAdListener?.onShowFail("no banner")
        else mAdListener?.onShow()
    }

    override fun destroy() {
        adView?.let { (it.parent as? ViewGroup)?.removeView(it); it.destroy() }
        adView = null
        mAdLoadType = AdLoadType.NONE
    }
}
