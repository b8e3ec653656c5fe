// Stand-in for Google Mobile Ads (AdMob) (own code, plain): no ad network here. initialize()
// completes on the main looper; a banner AdView loads (empty) on the main looper.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, onComplete: () -> Unit) {
        Handler(Looper.getMainLooper()).post(onComplete)
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(msg: String) {}
}

/** What a full-screen ad reports once shown. */
open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(msg: String) {}
    open fun onAdDismissedFullScreenContent() {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var destroyed = false

    fun loadAd() {
        // No request is made, and the ad never fails to load unless it was destroyed first.
        Handler(Looper.getMainLooper()).post { if (!destroyed) adListener?.onAdLoaded() }
    }

    fun destroy() {
        destroyed = true
    }
}
