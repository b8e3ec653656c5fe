// Stand-in for the Adjust SDK (own code, plain): there is no attribution server, so the attribution
// and the adid are answered null on the main looper; nothing is sent anywhere.
package com.adjust.sdk

import android.os.Handler
import android.os.Looper

fun interface OnAttributionReadListener {
    fun onAttributionRead(attribution: AdjustAttribution?)
}

fun interface OnAdidReadListener {
    fun onAdidRead(adid: String?)
}

object Adjust {
    private val mainHandler = Handler(Looper.getMainLooper())
    internal var config: AdjustConfig? = null
    internal val globalCallbackParameters = HashMap<String, String>()

    @JvmStatic
    fun initSdk(config: AdjustConfig) {
        this.config = config
    }

    @JvmStatic
    fun getAttribution(listener: OnAttributionReadListener) {
        mainHandler.post { listener.onAttributionRead(null) }
    }

    @JvmStatic
    fun getAdid(listener: OnAdidReadListener) {
        mainHandler.post { listener.onAdidRead(null) }
    }

    @JvmStatic
    fun addGlobalCallbackParameter(key: String, value: String) {
        // Only kept in this map here; Adjust attaches global callback parameters to every session
        // and event it sends.
        globalCallbackParameters[key] = value
    }
}
