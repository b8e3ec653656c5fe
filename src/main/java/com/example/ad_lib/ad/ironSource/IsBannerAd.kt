/*
 * IronSource banner. The class is its own layout listener, so the layout's ready and failure
 * events reach the BannerAd base as loaded and loadFailed.
 */
package com.example.ad_lib.ad.ironSource

import android.app.Activity
import android.view.View
import base.BannerAd
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout

class IsBannerAd : BannerAd(), IronSource.AdListener {
    override fun createView(activity: Activity, adPosition: String?) =
        IronSourceBannerLayout(activity).also { it.listener = this; it.loadBanner(adPosition) }

    /**
     * The cast throws for any view that createView did not build.
     */
    override fun destroyView(view: View) = (view as IronSourceBannerLayout).destroy()

    override fun onAdReady() = loaded()

    override fun onAdLoadFailed(msg: String) = loadFailed(msg)
}
