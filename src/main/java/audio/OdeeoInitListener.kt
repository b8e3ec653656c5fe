/*
 * Failure is only logged, so nothing loads until preload is called again; on success preload loads
 * every configured type whose network is up, not only audio.
 */
package audio

import ad.manager.AdCacheController
import analytics.AdLogger
import io.odeeo.sdk.OdeeoSDK

/** Odeeo start-up: once started, the audio ads are loaded into the cache. */
class OdeeoInitListener : OdeeoSDK.InitializationListener {
    override fun onInitializationSucceeded() {
        AdLogger.log("Odeeo init done")
        AdCacheController.preload()
    }

    override fun onInitializationFailed(msg: String) {
        AdLogger.log("Odeeo init failed: $msg")
    }
}
