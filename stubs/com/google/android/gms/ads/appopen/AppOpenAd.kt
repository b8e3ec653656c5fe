// Stand-in for the AdMob app-open ad (own code, plain): load() succeeds on the main looper; a shown
// ad reports shown, then dismissed a second later.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenAd private constructor() {
    interface LoadCallback {
        fun onAdLoaded(ad: AppOpenAd)
        fun onAdFailedToLoad(msg: String)
    }

    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        main.post { fullScreenContentCallback?.onAdShowedFullScreenContent() }
        main.postDelayed({ fullScreenContentCallback?.onAdDismissedFullScreenContent() }, 1000)
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())

        /**
         * Never reports onAdFailedToLoad; any ad unit id, even an empty one, gives an ad.
         */
        fun load(context: Context, adUnitId: String, callback: LoadCallback) {
            main.post { callback.onAdLoaded(AppOpenAd()) }
        }
    }
}
