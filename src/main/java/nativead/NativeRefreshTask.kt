/*
 * Each timer tick posts the reload to the UI thread, so reLoadAd runs there whatever thread calls
 * invoke.
 */
package nativead

import analytics.AdLogger
import analytics.AppHandler
import com.example.ad_lib.ad.ironSource.IsNativeAd

/** The native refresh timer's action: load a new native ad (NativeAdListener swaps it in once loaded). */
class NativeRefreshTask(private val ad: IsNativeAd) : () -> Unit {
    override fun invoke() {
        AppHandler.runOnUIThread {
            AdLogger.log("native refresh")
            ad.reLoadAd()
        }
    }
}
