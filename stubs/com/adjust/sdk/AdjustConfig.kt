// Stand-in for the Adjust SDK (own code, plain): the settings handed to Adjust.initSdk; the stand-in
// never calls the attribution-changed listener itself.
package com.adjust.sdk

import android.content.Context

enum class LogLevel { DEBUG, SUPPRESS }

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution)
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    internal var logLevel = LogLevel.SUPPRESS
    internal var onAttributionChangedListener: OnAttributionChangedListener? = null

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) {
        onAttributionChangedListener = listener
    }
}
