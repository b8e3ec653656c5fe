/*
 * Decides on each app start or return to the foreground whether to load a splash ad, show one, or
 * skip, and records each skip through AnalyticsTracker. registerActivityLifecycleCallbacks adds
 * this object as a process lifecycle observer. onStart then calls triggerSplash, which runs
 * checkAndLoadSplash on the main dispatcher. That method applies a chain of gates read from
 * ConfigManager and PreferenceStore. It either preloads through loadSplashAd or ends in
 * showAdIfAvailable, which shows a ready ad or loads one. Shared mutable state (isBackground,
 * isColdStart, splashAd, the missing-config flag and time) links these calls, and
 * checkSplashWaitConfig retries a run that stopped for lack of config.
 */
package com.example.ad_lib.ad

import crypto.StringDecrypter

import ad.manager.AdSdkManager
import ad.manager.SplashAdListener

import adunit.InitChecker
import adunit.SplashAd

import sdk.config.ConfigManager

import analytics.AdEventType
import analytics.AdLogger
import analytics.AnalyticsTracker
import analytics.AppHandler
import analytics.PreferenceStore

import android.text.TextUtils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.gson.Gson

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * As a singleton, every field here is process-wide state; the lifecycle methods and
 * checkAndLoadSplash all read and write the same flags.
 */
object SplashManager : DefaultLifecycleObserver {

    /**
     * Holds the newest SplashAd; loadSplashAd replaces it, while isReady and showAdIfAvailable
     * read it.
     */
    private var splashAd: SplashAd? = null
    private var loadTimeMillis: Long = 0

    /**
     * 是否禁用开屏广告
     */
    var isSplashDisabled: Boolean = false
    /**
     * Set by onPause and cleared at the end of onStart, so onStart can tell a return from
     * background apart from the first start.
     */
    var isBackground: Boolean = false

    /**
     * 全屏广告是否正在显示
     */
    var hasFullAdShowing: Boolean = false

    /**
     * 开屏广告配置是否缺失
     */
    private var splashConfigMissing: Boolean = false

    /**
     * 开屏广告配置缺失时间戳
     */
    private var splashConfigMissingTime: Long = 0

    /**
     * Overwritten by every showAdIfAvailable call before its remove-ad check compares it.
     */
    var currentFromType: String = StringDecrypter.decrypt("", "")

    /**
     * 是否是冷启动
     */
    var isColdStart: Boolean = true

    /**
     * 启动兜底机制
     */
    fun checkSplashWaitConfig() {
        // Retries only within 3000 ms of the config being flagged missing: flagged at 10000 and
        // called at 12500 gives 2500, so it reloads; called at 13500 it only logs.
        // checkAndLoadSplash clears the flag, then sets it again if the config is still short.
        if (splashConfigMissing && (System.currentTimeMillis() - splashConfigMissingTime < 3000)
        ) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            checkAndLoadSplash()
        } else if (splashConfigMissing) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
        }
    }

    /**
     * 判断开屏是否就绪
     */
    fun isReady(): Boolean {
        // False both when no ad object exists and when the current one is not ready.
        return splashAd?.isReady() == true
    }

    /**
     * 应用切换到后台时执行此方法
     */
    override fun onPause(owner: LifecycleOwner) {
        // Marks the next onStart as a warm start.
        isBackground = true
        AdLogger.log(StringDecrypter.decrypt("", ""))
    }

    /**
     * 应用切换到前台时执行此方法
     */
    override fun onStart(owner: LifecycleOwner) {
        // isColdStart must be set before triggerSplash, because checkAndLoadSplash reads it.
        // isBackground is reset only afterwards.
        if (isBackground) {
            isColdStart = false
            AdLogger.log(StringDecrypter.decrypt("", ""))
        } else {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            isColdStart = true
        }
        triggerSplash()
        isBackground = false
    }


    /**
     * 注册生命周期监听
     */
    fun registerActivityLifecycleCallbacks() {
        // Lifecycle observers must be added on the main thread, hence the post to the UI thread.
        AppHandler.runOnUIThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@SplashManager)
        }

    }


    /**
     * 展示广告（检查广告是否可用）
     */
    fun showAdIfAvailable(fromType: String, isFromTimeOut: Boolean = false) {
        currentFromType = fromType
        if (isFromTimeOut) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
        }

        // For the matching scene with ads removed, it logs a skip and returns without loading
        // anything.
        if (StringDecrypter.decrypt("", "") == currentFromType && AdSdkManager.isRemoveAd) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.SHOW_SKIPPED, loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }
        // A ready ad is shown at once. Otherwise a load starts with requested=true, marking it as
        // coming from a show request.
        if (isReady()) {
            splashAd?.show(fromType);
        } else {
            loadSplashAd(true)
        }

    }

    /**
     * 触发开屏广告
     */
    fun triggerSplash() {
        // Nothing happens until init succeeds. Each call creates a new main-dispatcher scope that
        // is never cancelled.
        if (InitChecker.isInitSuccess()) {
            AnalyticsTracker.trackAdSplash(AdEventType.TRIGGER)
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                checkAndLoadSplash()
            }
        }
    }

    /**
     * True when the last load came from showAdIfAvailable, false when it came from the frequency
     * branches in checkAndLoadSplash.
     */
    var splashLoadRequested = false


    /**
     * 加载开屏广告
     */
    private fun loadSplashAd(requested: Boolean) {
        // Assigned before the skip checks, so it changes even when this call returns early.
        splashLoadRequested = requested
        // 是否移除广告
        if (AdSdkManager.isRemoveAd) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED,
                loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }

        // 广告已加载
        if (splashAd?.isReady() == true) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED,
                loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }

        // 广告加载ID为空
        val splashIds = ConfigManager.mSplashIdList
        // A null or empty ID list stops the load.
        if (splashIds.isNullOrEmpty()) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            // 加载开屏失败
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED,
                loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }

        // 轮流使用配置中的广告ID
        val splashLoadCount = PreferenceStore.obtain().getInt(StringDecrypter.decrypt("", ""), 0)
        // Round robin over the IDs: a stored count of 5 with 3 IDs gives index 2, and 6 is saved.
        val index = splashLoadCount % splashIds.size
        val splashId = splashIds[index]
        // The counter advances even when the chosen ID turns out blank, so the next call tries the
        // next entry.
        PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), splashLoadCount + 1)
        if (TextUtils.isEmpty(splashId.splashId)) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            // 加载开屏失败
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED,
                loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }

        AdLogger.log(StringDecrypter.decrypt("", "") + splashId.splashId)
        // The new SplashAd is stored before load begins, so isReady reports on this instance from
        // then on.
        SplashAd().also { splashAd = it }
            .load(splashId.splashId.trim(), SplashAdListener())

    }

    /**
     * 加载开屏广告
     */
    fun checkAndLoadSplash() {
        // 是否移除广告
        if (AdSdkManager.isRemoveAd) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED, loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }
        // 开屏券是否关闭
        if (isSplashDisabled) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED, loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }

        // 全屏广告是否正在显示
        if (hasFullAdShowing) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED, loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return
        }
        // openCount is only read here; nothing in this object increments it.
        val openCount = PreferenceStore.obtain().getInt(StringDecrypter.decrypt("", ""), 0)

        val splashConfig = ConfigManager.mSplashConfig
        splashConfigMissing = false;
        // At least four entries are required. A shorter config sets the missing flag and returns
        // without an analytics event, leaving checkSplashWaitConfig to retry.
        if (splashConfig.size < 4) {
            // 标记配置缺失
            splashConfigMissing = true
            splashConfigMissingTime = System.currentTimeMillis()
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        AdLogger.log(StringDecrypter.decrypt("", "") + Gson().toJson(splashConfig))

        //app开屏券
        val splashAdSwitch = splashConfig[0]
        //app开启第n次 开屏必出
        val splashAdForcedFrequency = splashConfig[1]
        //app开启第n次之后 每k次开屏1次
        val splashAdFrequency = splashConfig[2]
        //每天展示最多n次开屏
        val splashAdDailyCap = splashConfig[3]
        //每次冷启动都展示开屏券
        val splashAdOpenShowSwitch = if (splashConfig.size >= 5 && splashConfig[4] != 0) 0 else 1
        //当用户满足条件的时候，且存在abc建组，是否实验组关闭开屏
        val splashAdSwitchTest = if (splashConfig.size >= 6) splashConfig[5] else 1;
        // Entries 4 to 6 are optional. A nonzero entry 4 gives a switch value of 0, and a missing
        // one gives 1. Entry 5 defaults to 1, which skips the experiment, and entry 6 defaults to
        // 100.
        val splashAdAtoB = if (splashConfig.size >= 7) splashConfig[6] else 100;

        if (splashAdSwitchTest == 0) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            var cacheSplashUserGroup = PreferenceStore.obtain().getString(StringDecrypter.decrypt("", ""),"");
            // The group is drawn once from 0 to 100 inclusive. With splashAdAtoB 30, the 31 values
            // 0 to 30 select the first group; with the default 100 every user does. The group is
            // cached and reported through user_set.
            if (TextUtils.isEmpty(cacheSplashUserGroup)) {
                // 首次随机分配实验分组，保存并上报用户属性
                val nextInt = Random.nextInt(0, 101)
                AdLogger.log(StringDecrypter.decrypt("", "") + nextInt)
                cacheSplashUserGroup = if (nextInt <= splashAdAtoB) StringDecrypter.decrypt("", "")
                else StringDecrypter.decrypt("", "")
                PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), cacheSplashUserGroup)
                val jsonObject = JSONObject()
                jsonObject.put(StringDecrypter.decrypt("", ""), cacheSplashUserGroup)
                AnalyticsTracker.instance?.user_set(jsonObject)
            }
            AdLogger.log(StringDecrypter.decrypt("", "") + cacheSplashUserGroup)
            // Users in this group skip the splash ad entirely.
            if (StringDecrypter.decrypt("", "") == cacheSplashUserGroup) {
                AdLogger.log(StringDecrypter.decrypt("", ""))
                AnalyticsTracker.trackAdSplash(
                    AdEventType.LOAD_SKIPPED, loadDuration = 999999,
                    adLoadScene = StringDecrypter.decrypt("", "")
                )
                return
            }
        }else{
            AdLogger.log(StringDecrypter.decrypt("", ""))
        }


        //app开屏券
        if (splashAdSwitch == 0) {
            // A switch value of 0 turns off splash loading after the experiment check.
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AnalyticsTracker.trackAdSplash(
                AdEventType.LOAD_SKIPPED, loadDuration = 999999,
                adLoadScene = StringDecrypter.decrypt("", "")
            )
            return

        }

        // The stored flag defaults to true. On the first cold start with the entry-4 switch
        // active, it is cleared and the method returns without loading, so this happens only once.
        val isFirstColdStart = PreferenceStore.obtain().getBoolean(PreferenceStore.KEY_FIRST_COLD_START, true)
        if (isFirstColdStart && splashAdOpenShowSwitch == 0 && isColdStart) {
            PreferenceStore.obtain().save(PreferenceStore.KEY_FIRST_COLD_START, false)
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        //app开启第n次 开屏必出
        if (splashAdForcedFrequency != 0 && openCount < splashAdForcedFrequency + 1) {
            // With forced frequency n=3, openCount values 0 to 3 take this branch. The ad is
            // preloaded with requested=false, and the method returns without showing it.
            AdLogger.log(StringDecrypter.decrypt("", "") + splashAdForcedFrequency
                    + StringDecrypter.decrypt("", "") + openCount)
            loadSplashAd(false)
            return
        }

        //app开启第n次之后 每k次开屏1次
        if (splashAdFrequency != 0 && openCount != splashAdForcedFrequency + 1) {
            // With n=3 and k=4: openCount 9 gives (9-3-1)%4=1, so it only preloads; openCount 12
            // gives 0 and falls through to the cap check and show. openCount n+1 bypasses this
            // check.
            val i = (openCount - splashAdForcedFrequency - 1) % splashAdFrequency
            if (i != 0) {
                AdLogger.log(StringDecrypter.decrypt("", "") + splashAdFrequency
                        + StringDecrypter.decrypt("", "") + i)
                loadSplashAd(false)
                return
            }
        }

        //每天展示最多n次开屏
        if (splashAdDailyCap != 0) {
            // Compares a stored show count against the cap; this object never increments or resets
            // that count.
            val splashShowCount =
                PreferenceStore.obtain().getInt(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0)
            // At or above the cap, it returns without loading or showing.
            if (splashShowCount >= splashAdDailyCap) {
                AdLogger.log(StringDecrypter.decrypt("", "") + splashAdDailyCap
                        + StringDecrypter.decrypt("", "") + splashShowCount)
                return
            }
        }
        AdLogger.log(StringDecrypter.decrypt("", ""))
        // All gates passed: showAdIfAvailable shows a ready ad or starts a requested load.
        showAdIfAvailable(StringDecrypter.decrypt("", ""), false);
    }

}
