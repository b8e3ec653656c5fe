// Stand-in for the IronSource (LevelPlay) SDK (own code, plain): no ad network here. Init completes,
// loads succeed on the main looper; a shown full-screen ad opens, then closes a second later
// (the rewarded one rewards before it closes). A banner is an empty view.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object IronSource {
    internal val main = Handler(Looper.getMainLooper())

    /** What an ad reports; each method may be left out. */
    interface AdListener {
        fun onAdReady() {}
        fun onAdLoadFailed(msg: String) {}
        fun onAdOpened() {}
        fun onAdShowFailed(msg: String) {}
        fun onAdRewarded() {}
        fun onAdClosed() {}
    }

    /** One full-screen ad slot (interstitial or rewarded video). */
    class FullScreenAd internal constructor(private val rewarded: Boolean) {
        var listener: AdListener? = null
        var isReady = false
            private set

        fun load() {
            main.post { isReady = true; listener?.onAdReady() }
        }

        fun show(placement: String?) {
            if (!isReady) {
                main.post { listener?.onAdShowFailed("no ad ready") }
                return
            }
            isReady = false
            main.post { listener?.onAdOpened() }
            main.postDelayed({
                if (rewarded) listener?.onAdRewarded()
                listener?.onAdClosed()
            }, 1000)
        }
    }

    val interstitial = FullScreenAd(false)
    val rewardedVideo = FullScreenAd(true)

    fun init(activity: Activity, appKey: String, onComplete: () -> Unit) {
        main.post(onComplete)
    }

    /**
     * Does nothing here, while the real SDK uses these calls to follow the activity's lifecycle.
     */
    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}
}

/** A banner view; loadBanner reports ready on the main looper. */
class IronSourceBannerLayout(context: Context) : FrameLayout(context) {
    var listener: IronSource.AdListener? = null

    fun loadBanner(placement: String?) {
        IronSource.main.post { listener?.onAdReady() }
    }

    fun destroy() {
        listener = null
    }
}
