/*
 * A 10-second countdown whose 1-second ticks do nothing. If it is not cancelled before it ends,
 * onFinish logs and reports false to the host's onAdjustCallBack.
 */
package ad.manager

import analytics.AdLogger
import android.os.CountDownTimer

/** Attribution time-out: when Adjust gives no attribution in time, the host hears onAdjustCallBack(false). */
internal class AdjustTimer : CountDownTimer(10_000L, 1_000L) {
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        AdLogger.log("adjust attribution timed out")
        AdSdkManager.mWCommercialAdCallBack?.onAdjustCallBack(false)
    }
}
