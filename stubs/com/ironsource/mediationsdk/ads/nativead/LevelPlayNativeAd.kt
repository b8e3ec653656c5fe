// Stand-in for the LevelPlay native ad (own code, plain): loadAd() reports the ad loaded on the
// main looper; the ad has no content. NativeAdLayout is the view that holds a native ad.
package com.ironsource.mediationsdk.ads.nativead

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class LevelPlayNativeAd private constructor(private val listener: Listener?) {
    interface Listener {
        fun onAdLoaded(nativeAd: LevelPlayNativeAd)
        fun onAdLoadFailed(nativeAd: LevelPlayNativeAd, msg: String)
    }

    var isDestroyed = false
        private set

    fun loadAd() {
        Handler(Looper.getMainLooper()).post { if (!isDestroyed) listener?.onAdLoaded(this) }
    }

    fun destroyAd() {
        isDestroyed = true
    }

    class Builder {
        private var listener: Listener? = null

        /**
         * The activity and placement name are dropped, while the real builder uses them to load
         * the ad.
         */
        fun withActivity(activity: Activity) = this
        fun withPlacementName(placementName: String?) = this
        fun withListener(listener: Listener) = apply { this.listener = listener }
        fun build() = LevelPlayNativeAd(listener)
    }
}

class NativeAdLayout(context: Context) : FrameLayout(context) {
    var nativeAd: LevelPlayNativeAd? = null
}
