// Stand-in for the AppLovin SDK (own code, plain): no mediation runs here, so the mediation debugger
// only logs that and does nothing.
package com.applovin.sdk

import android.content.Context
import android.util.Log

class AppLovinSdk private constructor() {

    fun showMediationDebugger() {
        Log.i("AppLovinSdk", "no mediation here: mediation debugger not shown")
    }

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance
    }
}
