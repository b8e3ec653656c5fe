package com.example.ad_lib.ad.admob

import ad.manager.AdCacheController
import analytics.AdLogger
import android.app.Activity
import base.AdBusiness
import base.AdInstance
import com.example.ad_lib.ad.SplashManager
import com.google.android.gms.ads.MobileAds

/**
 * AdMob's entry for the ad manager. Only the completion callback of MobileAds.initialize marks the
 * network ready, preloads the ad cache and triggers the splash, so isInitSuccess stays false until
 * then. Of the ad formats, this object overrides only banner creation.
 */
object AdmobBusiness : AdBusiness() {
    @Volatile
    private var initDone = false

    override fun init(activity: Activity, appKey: String) {
        AdLogger.log("AdMob init")
        MobileAds.initialize(activity) {
            initDone = true
            AdLogger.log("AdMob init done")
            AdCacheController.preload()
            SplashManager.triggerSplash()
        }
    }

    override fun isInitSuccess() = initDone

    override fun createBannerAd(): AdInstance = AdmobBannerAd()
}
