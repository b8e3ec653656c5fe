/*
 * Wraps a LevelPlay native ad as an AdBase. Loading builds and loads a LevelPlayNativeAd on the UI
 * thread for the current activity, with a 30-second timeout and a NativeAdListener that gets both
 * the caller's listener and this object. Readiness depends only on readyAd. Showing first clears
 * any visible NativeAdLayout from the content view, then hands off to NativeShowCallback. A
 * PausableTimer running NativeRefreshTask refreshes the ad and follows process pause and start,
 * because the object observes the process lifecycle.
 */
package com.example.ad_lib.ad.ironSource

import crypto.StringDecrypter
import ad.manager.AdManager
import ad.manager.AdSdkManager
import base.AdBase
import base.AdListener
import base.AdLoadType
import sdk.config.ConfigManager
import nativead.NativeAdListener
import nativead.NativeRefreshTask
import nativead.NativeShowCallback
import analytics.AdLogger
import analytics.AppHandler
import analytics.PausableTimer
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout

class IsNativeAd : AdBase(), DefaultLifecycleObserver {

    var nativeAd: LevelPlayNativeAd? = null
    var readyAd: LevelPlayNativeAd? = null
    @Volatile
    var isShowing = false
    var isNeedClose = false
    internal var refreshTimer: PausableTimer? = null
    var isFirstLoad = true

    /**
     * Lifecycle observers have to be added on the main thread, so registration is posted there;
     * callbacks then come from the whole app process rather than one activity.
     */
    init {
        // 在主线程注册生命周期观察者
        AppHandler.runOnUIThread { ProcessLifecycleOwner.get().lifecycle.addObserver(this) }
    }

    override fun getAdType() = StringDecrypter.decrypt("", "")

    override fun isReady(): Boolean = readyAd != null

    override fun load(adPosition: String?, adListener: AdListener?) {

        timeOutReload = true

        mTimeoutMills = 30 * 1000L
        // 记录广告位和监听器
        mAdPosition = adPosition
        mAdListener = adListener

        // 首次加载延迟 5秒
        if (isFirstLoad) {
            isFirstLoad = false
            AppHandler.handler.postDelayed({ reLoadAd() }, 5_000)
            return
        }
        if (isReady()) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        // A request already in flight is not repeated, so overlapping loads cannot start.
        if (mAdLoadType == AdLoadType.LOADING) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        // The refresh timer is dropped before a new request so it cannot fire while this load is
        // pending.
        refreshTimer?.stop()
        refreshTimer = null
        startAdLoadTimeOut()
        mAdLoadType = AdLoadType.LOADING
        mStartLoadTimeMills = System.currentTimeMillis()

        AppHandler.runOnUIThread {
            // With no activity held, no request is built and onLoad is not called.
            AdSdkManager.activityRef.get()?.let { activity ->
                AdLogger.log(StringDecrypter.decrypt("", "") + adPosition)
                LevelPlayNativeAd.Builder()
                    .withActivity(activity)
                    .withPlacementName(adPosition)
                    .withListener(NativeAdListener(adListener, this))
                    .build()
                    .loadAd()
                adListener?.onLoad()
            }
        }
    }

    override fun reLoadAd() = load(mAdPosition, mAdListener)

    override fun show(fromType: String) {
        val activity = AdSdkManager.activityRef.get() ?: return
        if (!isReady() || isShowing) return
        if (!AdManager.mIsNeedShowNative) return

        isShowing = true
        hideNative(false, NativeShowCallback(activity, this))
    }

    /**
     * Posting to the content root runs the removal on the UI thread. Each shown NativeAdLayout is
     * removed, the ad is destroyed and the state reset to NONE, and onClose fires only when
     * isNeedCloseCall is true. The cleanup callback gets true even if nothing was removed, but it
     * is never called when no activity or content view exists.
     */
    override fun hideNative(isNeedCloseCall: Boolean, cleanUpListener: ((Boolean) -> Boolean)?) {
        val root =
            AdSdkManager.activityRef.get()?.findViewById<ViewGroup>(android.R.id.content) ?: return
        root.post {
            root.children.forEach {
                if (it is NativeAdLayout && it.isShown) {
                    root.removeView(it)
                    this.destroy()
                    this.mAdLoadType = AdLoadType.NONE
                    if (isNeedCloseCall) mAdListener?.onClose(false, StringDecrypter.decrypt("", ""))
                }
            }
            cleanUpListener?.invoke(true)
        }
    }

    // 按配置的秒数定时刷新原生广告
    fun startTimer() {
        // The config is in seconds, so 30 gives 30 000 ms; zero or a negative value leaves any
        // existing timer as it is.
        val refreshMills = ConfigManager.sdk_native_refresh_second * 1000L
        AdLogger.log(StringDecrypter.decrypt("", "") + refreshMills)
        if (refreshMills > 0L) {
            refreshTimer?.stop()
            refreshTimer = null
            refreshTimer = PausableTimer(refreshMills, NativeRefreshTask(this))
            refreshTimer?.start()
        }
    }

    /**
     * Refresh pauses with the process; resuming happens in onStart rather than onResume.
     */
    override fun onPause(owner: LifecycleOwner) {
        refreshTimer?.pause()
        AdLogger.log(StringDecrypter.decrypt("", ""))
    }

    override fun onStart(owner: LifecycleOwner) {
        refreshTimer?.start()
        AdLogger.log(StringDecrypter.decrypt("", ""))
    }

    /**
     * Only the timer and nativeAd are released here; readyAd and mAdLoadType keep their values.
     */
    override fun destroy() {
        refreshTimer?.stop()
        refreshTimer = null
        nativeAd?.destroyAd()
        nativeAd = null
    }
}
