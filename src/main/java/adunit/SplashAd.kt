/*
 * Holds at most one loaded AppOpenAd. The listener given to load becomes the ad's content callback
 * at show, and the ad is cleared as it is shown, so each loaded ad shows once and another load is
 * needed before the next.
 */
package adunit

import ad.manager.AdSdkManager
import ad.manager.SplashAdListener
import analytics.AdLogger
import com.google.android.gms.ads.appopen.AppOpenAd

/** The AdMob app-open (splash) ad. */
class SplashAd {
    private var ad: AppOpenAd? = null
    private var listener: SplashAdListener? = null

    fun load(id: String, listener: SplashAdListener) {
        this.listener = listener
        // Load time is reported in seconds: a load taking 2500 ms reports 2.5f.
        val start = System.currentTimeMillis()
        AppOpenAd.load(AdSdkManager.mApplication, id, object : AppOpenAd.LoadCallback {
            override fun onAdLoaded(ad: AppOpenAd) {
                this@SplashAd.ad = ad
                listener.onLoaded((System.currentTimeMillis() - start) / 1000f)
            }

            override fun onAdFailedToLoad(msg: String) = listener.onLoadFailed((System.currentTimeMillis() - start) / 1000f, msg)
        })
    }

    fun isReady() = ad != null

    fun show(fromType: String) {
        val openAd = ad
        val activity = AdSdkManager.activityRef.get()
        // With no ad or no live activity the call returns without any callback.
        if (openAd == null || activity == null) return
        AdLogger.log("splash show: $fromType")
        // Cleared before showing, so isReady turns false even if the show then fails.
        ad = null
        openAd.fullScreenContentCallback = listener
        openAd.show(activity)
    }
}
