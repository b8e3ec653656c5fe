// Stand-in for the ThinkingData analytics client (own code, a small working replacement):
// the settings of one project: its app id (also its name), the server address, the time zone, the mode.
package cn.thinkingdata.analytics

import android.content.Context
import java.util.TimeZone

class TDConfig private constructor(val context: Context, val name: String, val serverUrl: String) {

    enum class ModeEnum { NORMAL, DEBUG, DEBUG_ONLY }

    internal var timeZone: TimeZone = TimeZone.getDefault()
    internal var mode = ModeEnum.NORMAL

    fun setDefaultTimeZone(zone: TimeZone) {
        timeZone = zone
    }

    fun setMode(mode: ModeEnum) {
        // Only stored here; ThinkingData's DEBUG modes report to a debug endpoint instead.
        this.mode = mode
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, appId: String, serverUrl: String) =
            TDConfig(context.applicationContext ?: context, appId, serverUrl)
    }
}
