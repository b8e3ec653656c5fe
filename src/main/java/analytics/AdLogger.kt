/*
 * log is the single entry point. onLogListenerInitialized must be called once
 * AdSdkManager.mWLogListener is set; until then queued lines stay queued.
 */
package analytics

import ad.manager.AdSdkManager
import android.util.Log

/**
 * SDK log: each line goes to Logcat when logging is on and to the host's WLogListener;
 * lines written before the listener is set are kept and handed on once it is.
 */
object AdLogger {
    private const val TAG = "AdSdk"
    private val pendingLines = ArrayList<String>()

    fun log(msg: String) {
        if (AdSdkManager.isOpenLog) Log.d(TAG, msg)
        val listener = AdSdkManager.mWLogListener
        if (listener == null) {
            // Only the queue is locked; every line logged while no listener exists is kept.
            synchronized(pendingLines) { pendingLines.add(msg) }
            return
        }
        listener.onLog(msg)
    }

    /**
     * Joins the parts with no separator: "A", "B", "c" logs "ABc".
     */
    fun log(tag: String, subTag: String, msg: CharSequence) = log(tag + subTag + msg)

    fun onLogListenerInitialized() {
        val listener = AdSdkManager.mWLogListener ?: return
        // Copies and clears under the lock and delivers outside it, so other threads' log calls do
        // not wait on the listener.
        val lines = synchronized(pendingLines) { ArrayList(pendingLines).also { pendingLines.clear() } }
        lines.forEach { listener.onLog(it) }
    }
}
