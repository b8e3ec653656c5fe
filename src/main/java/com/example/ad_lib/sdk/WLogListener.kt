/*
 * Set through AdSdkManager.setWLogListener; log lines written earlier also reach onLog.
 */
package com.example.ad_lib.sdk

/** Host-side receiver of the SDK's log lines. */
interface WLogListener {
    fun onLog(msg: String)
}
