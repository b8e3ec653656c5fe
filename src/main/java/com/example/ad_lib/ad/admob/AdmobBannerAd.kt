/*
 * Builds an AdMob AdView for the given ad unit and starts its load at once. The listener passes
 * the load result to the BannerAd base through loaded and loadFailed.
 */
package com.example.ad_lib.ad.admob

import android.app.Activity
import android.view.View
import base.BannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

class AdmobBannerAd : BannerAd() {
    override fun createView(activity: Activity, adPosition: String?) = AdView(activity).also {
        it.adUnitId = adPosition ?: ""
        it.adListener = object : AdListener() {
            override fun onAdLoaded() = loaded()
            override fun onAdFailedToLoad(msg: String) = loadFailed(msg)
        }
        it.loadAd()
    }

    /**
     * The cast throws for any view that createView did not build.
     */
    override fun destroyView(view: View) = (view as AdView).destroy()
}
