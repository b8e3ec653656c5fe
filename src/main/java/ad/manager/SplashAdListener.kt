/*
 * Receives SplashAd's load results through its own onLoaded and onLoadFailed, and the AdMob
 * full-screen events as the app-open ad's content callback. A finished load shows the ad at once
 * only when SplashManager.splashLoadRequested is set, passing SplashManager.currentFromType. Each
 * show raises today's splash count in PreferenceStore and sets hasFullAdShowing; a show failure or
 * dismissal clears it.
 */
package ad.manager

import analytics.AdEventType
import analytics.AdLogger
import analytics.AnalyticsTracker
import analytics.PreferenceStore
import com.example.ad_lib.ad.SplashManager
import com.google.android.gms.ads.FullScreenContentCallback

/** SplashAd's listener: tracking, SplashManager.hasFullAdShowing and the splash show count. */
class SplashAdListener : FullScreenContentCallback() {
    /**
     * loadTime is in seconds, as SplashAd measures it.
     */
    fun onLoaded(loadTime: Float) {
        AdLogger.log("splash loaded")
        AnalyticsTracker.trackAdSplash(AdEventType.AD_LOADING, loadTime)
        if (SplashManager.splashLoadRequested) SplashManager.showAdIfAvailable(SplashManager.currentFromType)
    }

    fun onLoadFailed(loadTime: Float, msg: String) {
        AdLogger.log("splash load failed: $msg")
        // Load failures are only tracked; the splash is not retried here.
        AnalyticsTracker.trackAdSplash(AdEventType.AD_FAILED, loadTime, 999999, msg)
    }

    override fun onAdShowedFullScreenContent() {
        SplashManager.hasFullAdShowing = true
        val store = PreferenceStore.obtain()
        store.save(PreferenceStore.KEY_SPLASH_SHOW_COUNT, store.getInt(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0) + 1)
        AnalyticsTracker.trackAdSplash(AdEventType.AD_SHOW)
    }

    override fun onAdFailedToShowFullScreenContent(msg: String) {
        SplashManager.hasFullAdShowing = false
        AnalyticsTracker.trackAdSplash(AdEventType.FAIL, 0f, 999999, msg)
    }

    override fun onAdDismissedFullScreenContent() {
        AdLogger.log("splash closed")
        SplashManager.hasFullAdShowing = false
    }
}
