// Stand-in for the ThinkingData analytics client (own code, a small working replacement):
// the static entry; calls act on the instance initialised last. Auto-tracking is accepted but not done.
package cn.thinkingdata.analytics

import android.os.SystemClock
import android.util.Log
import okhttp3.OkHttpClient
import org.json.JSONObject

object TDAnalytics {
    internal const val TAG = "TDAnalytics"

    val sInstances = HashMap<String, ThinkingAnalyticsSDK>()
    private var current: ThinkingAnalyticsSDK? = null
    private var timeOffset: Long? = null
    internal var logEnabled = false
    internal val client by lazy { OkHttpClient() }

    @JvmStatic
    fun init(config: TDConfig) {
        current = sInstances.getOrPut(config.name) { ThinkingAnalyticsSDK(config) }
    }

    // Server time in ms at this moment; the clock then runs on from it.
    @JvmStatic
    fun calibrateTime(timestamp: Long) {
        timeOffset = timestamp - SystemClock.elapsedRealtime()
    }

    internal fun now(): Long = timeOffset?.let { it + SystemClock.elapsedRealtime() } ?: System.currentTimeMillis()

    @JvmStatic
    fun getDistinctId(): String = current?.distinctId ?: ""

    @JvmStatic
    fun enableLog(enable: Boolean) {
        logEnabled = enable
    }

    @JvmStatic
    fun enableAutoTrack(types: Int) {
        // Only logs here; the ThinkingData SDK starts collecting the chosen automatic events.
        log("auto track $types: not done by this client")
    }

    @JvmStatic
    fun login(accountId: String) {
        current?.accountId = accountId
    }

    @JvmStatic
    fun setDynamicSuperProperties(provider: () -> JSONObject) {
        current?.dynamicSuperProperties = provider
    }

    internal fun log(msg: String) {
        if (logEnabled) Log.d(TAG, msg)
    }
}
