/*
 * IronSource's entry for the ad manager. init passes the app key to IronSource.init, and only the
 * completion callback marks the network ready and preloads the ad cache; unlike the AdMob entry it
 * triggers no splash. Each create call returns a new ad object, and both video and reward give
 * IsRewardAd.
 */
package com.example.ad_lib.ad.ironSource

import ad.manager.AdCacheController
import analytics.AdLogger
import android.app.Activity
import base.AdBusiness
import base.AdInstance
import com.ironsource.mediationsdk.IronSource

object IsBusiness : AdBusiness() {
    @Volatile
    private var initDone = false

    override fun init(activity: Activity, appKey: String) {
        AdLogger.log("IronSource init: $appKey")
        IronSource.init(activity, appKey) {
            initDone = true
            AdLogger.log("IronSource init done")
            AdCacheController.preload()
        }
    }

    override fun isInitSuccess() = initDone

    override fun createInsertAd(): AdInstance = IsInterstitialAd()
    override fun createNativeAd(): AdInstance = IsNativeAd()
    override fun createVideoAd(): AdInstance = IsRewardAd()
    override fun createBannerAd(): AdInstance = IsBannerAd()
    override fun createRewardAd(): AdInstance = IsRewardAd()
}
