/*
 * Subclasses start a load with beginLoad, end it with loaded or loadFailed, and may arm
 * startAdLoadTimeOut. mAdLoadType moves from NONE to LOADING, then to LOADED or back to NONE, and
 * that state decides whether a new load may start. The listener given at load receives every later
 * result, and addToContent places view-based ads on screen.
 */
package base

import ad.manager.AdSdkManager
import analytics.AdLogger
import analytics.AppHandler
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** An ad with its load state and a load time-out. */
abstract class AdBase : AdInstance {
    /** Load again when the time-out ends the load. */
    var timeOutReload = false
    /**
     * Milliseconds a load may stay LOADING before the time-out fails it.
     */
    var mTimeoutMills = 30_000L
    var mAdPosition: String? = null
    var mAdListener: AdListener? = null
    @Volatile
    var mAdLoadType = AdLoadType.NONE
    var mStartLoadTimeMills = 0L

    /**
     * Acts only while still LOADING, so a load that finished first turns the posted time-out into
     * a no-op.
     */
    private val loadTimeOut = Runnable {
        if (mAdLoadType == AdLoadType.LOADING) {
            AdLogger.log("ad load time-out: " + getAdType())
            loadFailed("load time-out")
            if (timeOutReload) reLoadAd()
        }
    }

    fun startAdLoadTimeOut() {
        // Re-arming replaces the earlier timer, so it fires mTimeoutMills after the latest call.
        AppHandler.handler.removeCallbacks(loadTimeOut)
        AppHandler.handler.postDelayed(loadTimeOut, mTimeoutMills)
    }

    /** Records the position and listener; the activity to load in, marked LOADING, or null when ready, loading or without one. */
    fun beginLoad(adPosition: String?, adListener: AdListener?): Activity? {
        // Stored even when the load is refused, so reLoadAd and later callbacks use the newest
        // position and listener.
        mAdPosition = adPosition
        mAdListener = adListener
        if (isReady() || mAdLoadType == AdLoadType.LOADING) return null
        val activity = AdSdkManager.activityRef.get() ?: return null
        mAdLoadType = AdLoadType.LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        return activity
    }

    open fun reLoadAd() = load(mAdPosition, mAdListener)

    fun loaded() {
        mAdLoadType = AdLoadType.LOADED
        mAdListener?.onLoaded()
    }

    /**
     * Resets to NONE so the next load call is accepted by beginLoad.
     */
    fun loadFailed(msg: String) {
        mAdLoadType = AdLoadType.NONE
        mAdListener?.onLoadFail(msg)
    }

    /** Puts the view on the content root: at the bottom for location 0, else at the top. */
    fun addToContent(view: View, location: Int): Boolean {
        val root = AdSdkManager.activityRef.get()?.findViewById<ViewGroup>(android.R.id.content) ?: return false
        (view.parent as? ViewGroup)?.removeView(view)
        // Any location other than 0, such as 1 or -1, puts the view at the top.
        val gravity = (if (location == 0) Gravity.BOTTOM else Gravity.TOP) or Gravity.CENTER_HORIZONTAL
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        return true
    }
}
