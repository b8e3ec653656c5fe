/*
 * startListeningNetwork registers one default-network callback, whose onAvailable sends the
 * online-config request to the thread pool; unregisterNetworkCallBack removes it. The stored
 * callback also records whether listening is on.
 */
package network

import ad.manager.AdSdkManager
import analytics.AdLogger
import analytics.AppHandler
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import sdk.config.ConfigManager

/** Watches the network: when it comes back, the online config is asked for again. */
object NetworkMonitor {
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Looked up on each access from AdSdkManager.mApplication, so that must be set before either
     * method runs.
     */
    private val connectivityManager: ConnectivityManager
        get() = AdSdkManager.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun startListeningNetwork() {
        // A second start does nothing, so at most one callback is registered.
        if (networkCallback != null) return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                AdLogger.log("network available")
                AppHandler.runOnThreadPool(Runnable { ConfigManager.requestInfoConfig() })
            }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }

    fun unregisterNetworkCallBack() {
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        // Cleared after unregistering, so a later start can register again.
        networkCallback = null
    }
}
