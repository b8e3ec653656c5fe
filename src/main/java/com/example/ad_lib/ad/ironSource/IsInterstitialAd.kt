/*
 * A full-screen IronSource ad run through AdBase's shared fields. load records the position and
 * listener, then starts a timed load marked LOADING. The SDK callbacks later move that state and
 * notify the listener, and the reward flag is reported together with the close.
 */
package com.example.ad_lib.ad.ironSource

import analytics.AdLogger
import base.AdBase
import base.AdListener
import base.AdLoadType
import com.ironsource.mediationsdk.IronSource
import crypto.StringDecrypter

/** IronSource interstitial; IsRewardAd is the same over the rewarded video. */
open class IsInterstitialAd(private val ad: IronSource.FullScreenAd = IronSource.interstitial) : AdBase(), IronSource.AdListener {
    /**
     * Reset at each show, so a reward from an earlier ad is never reported at the next close.
     */
    private var rewarded = false

    override fun getAdType() = StringDecrypter.decrypt("", "")

    override fun isReady() = ad.isReady

    override fun load(adPosition: String?, adListener: AdListener?) {
        mAdPosition = adPosition
        mAdListener = adListener
        // Position and listener are stored before this return, so a repeated call still changes
        // where events go. A ready ad or a running load starts nothing new.
        if (isReady() || mAdLoadType == AdLoadType.LOADING) return
        startAdLoadTimeOut()
        mAdLoadType = AdLoadType.LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        ad.listener = this
        ad.load()
        adListener?.onLoad()
    }

    override fun show(fromType: String) {
        AdLogger.log("IronSource show: $fromType")
        rewarded = false
        ad.listener = this
        ad.show(mAdPosition)
    }

    override fun onAdReady() = loaded()

    override fun onAdLoadFailed(msg: String) = loadFailed(msg)

    override fun onAdOpened() {
        // Opening uses up the loaded ad, so the state goes back to NONE and a later load call can
        // start again.
        mAdLoadType = AdLoadType.NONE
        mAdListener?.onShow()
    }

    override fun onAdShowFailed(msg: String) {
        mAdListener?.onShowFail(msg)
    }

    override fun onAdRewarded() {
        rewarded = true
    }

    override fun onAdClosed() {
        // rewarded stays false unless the SDK called onAdRewarded after this show began.
        mAdListener?.onClose(rewarded, getAdType())
    }
}

class IsRewardAd : IsInterstitialAd(IronSource.rewardedVideo)
