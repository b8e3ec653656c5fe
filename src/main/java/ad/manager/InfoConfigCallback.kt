/*
 * Acts on the first config answer only; the shared BooleanRef turns later calls into no-ops,
 * whatever value they carry.
 */
package ad.manager

import analytics.AdLogger
import analytics.AppHandler
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

/** Online config answered (or known missing): once, retry a waiting splash and go on to the privacy check. */
internal class InfoConfigCallback(private val answered: Ref.BooleanRef) : WCallback<Boolean> {
    override fun onCall(value: Boolean) {
        if (answered.element) return
        answered.element = true
        AdLogger.log("online config: $value")
        // Both steps run on the main thread, at once if already there; the splash check comes
        // before the privacy check.
        AppHandler.runOnUIThread(Runnable {
            SplashManager.checkSplashWaitConfig()
            AdSdkManager.checkPrivacy()
        })
    }
}
