/*
 * Acts as the single entry point through which a host app drives ads, billing, Adjust attribution,
 * analytics, push messages, sharing, review and vibration, with all shared state held as fields of
 * one object. init records the Application, loads the asset config through the sdkConfig getter,
 * starts network listening, analytics, lifecycle callbacks and billing, and then resets counters
 * and requests online config on a worker thread. registerSDKCallBack must follow init: it stores
 * the current Activity in a soft reference and keeps the host callback, and later calls for ads,
 * sharing, login, consent and the loading dialog read both. Banner, interstitial and rewarded
 * calls return early or report failure until initAd has run, which needs a loaded config and a
 * live Activity. Adjust attribution arrives asynchronously and is passed to the callback at once,
 * or held in a pending flag until a callback is registered.
 */
package ad.manager

import crypto.StringDecrypter
import provider.BusinessProviderImpl
import billing.PriceRegistry
import dialog.LoadingDialog
import network.NetworkMonitor
import consent.ConsentManager
import review.ReviewManager
import social.FacebookManager
import analytics.AdEventType
import analytics.AdLogger
import analytics.AdvertisingIdProvider
import analytics.AnalyticsTracker
import analytics.AppHandler
import analytics.GsonUtils
import analytics.PreferenceStore
import analytics.ShareHelper
import analytics.VibratorHelper
import sdk.config.ConfigManager

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.R
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.WLogListener
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.ironsource.mediationsdk.IronSource

import io.odeeo.sdk.AdPosition
import io.odeeo.sdk.AdUnit

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.SoftReference

import kotlin.jvm.internal.Ref

/**
 * A Kotlin object is a process-wide singleton, so every field below is shared by all callers and
 * keeps its value until the process ends.
 */
object AdSdkManager {

    /**
     * Read by initAdjust, where true selects Adjust's DEBUG log level and false selects SUPPRESS.
     */
    var isOpenLog = false
    /**
     * Set by init before the config is even checked, so a second init call returns early even if
     * the first one found no config.
     */
    private var sdkInitialized = false
    /**
     * Becomes true only inside initAd, just before AdManager.init, and gates banner, interstitial
     * and rewarded calls.
     */
    private var initAdDone = false
    lateinit var mApplication: Application
    private var mSdkConfig: SDKConfig? = null
    /**
     * Filled by the sdkConfig getter; callers can read it, but only this object can replace it.
     */
    var checkSignList: ArrayList<String>? = null
        private set
    var mWCommercialAdCallBack: WCommercialSDKCallBack? = null
    /**
     * A soft reference, so the Activity can still be collected under memory pressure; every reader
     * checks get() for null before using it.
     */
    var activityRef: SoftReference<Activity> = SoftReference(null)
    var mIsTrackCrash = false
    var mWLogListener: WLogListener? = null
    private var checkingPrivacy = false

    // Adjust相关
    var mAdjustAttribution: AdjustAttribution? = null
    /**
     * Set when attribution arrives before any callback is registered; registerSDKCallBack consumes
     * it and clears it, so the host is notified exactly once either way.
     */
    private var pendingAdjustCallback = false // 标记是否有待处理的adjust回调
    var mIsAdjustInitSuccess = false
    /**
     * Only one timer is kept: startAdjustTimer cancels the old one before replacing it, and
     * attribution arrival or onDestroy cancel it.
     */
    private var countDownTimer: AdjustTimer? = null

    // 防快速点击，每个广告类型独立Time-based去重
    private const val AD_DEBOUNCE_INTERVAL = 800L
    private var lastRewardAdTime = 0L
    private var lastNativeAdTime = 0L
    private var lastInterAdTime = 0L


    /**
     * Persisted in PreferenceStore with false as the default, so the value survives restarts and
     * reads false on a fresh install.
     */
    var isRemoveAd: Boolean
        get() {
            return PreferenceStore.obtain().getBoolean(StringDecrypter.decrypt("", ""), false)
        }
        set(isBuy) {
            PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), isBuy)
        }

    var messageIntent: Intent? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Returns an empty string before init has run; after that, it returns whatever
     * AdvertisingIdProvider currently holds, which init starts fetching asynchronously.
     */
    val gaId: String
        get() {
            if (!sdkInitialized) {
                AdLogger.log(StringDecrypter.decrypt("", ""))
                return ""
            }
            return AdvertisingIdProvider.gaId
        }

    /**
     * 获取在线配置信息
     * @return 在线配置字符串
     */
    val onlineConfig: String
        get() = ConfigManager.getInfoConfig() ?: ""

    /**
     * 获取 SDK 初始化时的配置对象
     * @return SDKConfig 对象，如果未初始化返回 null
     */
    val sdkConfig: SDKConfig?
        get() {
            // The config is loaded lazily on first access and then cached, so the asset read and
            // the check below run once per process unless an exception escapes first.
            if (null == mSdkConfig) {
                val assetsBuilder = StringBuilder()
                try {
                    val inputStream = mApplication.resources.assets
                        .open(StringDecrypter.decrypt("", ""))
                    val isReader = InputStreamReader(inputStream)
                    val reader = BufferedReader(isReader)
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        assetsBuilder.append(line)
                    }
                    reader.close()
                    isReader.close()
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }


                // mSdkConfig is assigned before the check runs, so if the check throws, a later
                // call sees a non-null config and skips both the load and the check.
                mSdkConfig = GsonUtils.fromJson(assetsBuilder.toString(), SDKConfig::class.java)
                // Seven fixed entries are added first; entries from the config's fool list are
                // merged in after them.
                checkSignList = ArrayList()
                checkSignList!!.add(StringDecrypter.decrypt("", ""))
                checkSignList!!.add(StringDecrypter.decrypt("", ""))
                checkSignList!!.add(StringDecrypter.decrypt("", ""))
                checkSignList!!.add(StringDecrypter.decrypt("", ""))
                checkSignList!!.add(StringDecrypter.decrypt("", ""))
                checkSignList!!.add(StringDecrypter.decrypt("", ""))
                checkSignList!!.add(StringDecrypter.decrypt("", ""))

                // Config entries are trimmed, empty ones are skipped, and an entry already in the
                // list is not added twice.
                if (!mSdkConfig?.fool.isNullOrEmpty()) {
                    for (sign in mSdkConfig!!.fool!!) {
                        if (!TextUtils.isEmpty(sign)) {
                            if (!checkSignList!!.contains(sign.trim())) {
                                checkSignList!!.add(sign.trim())
                            }
                        }
                    }
                }

                // The search stops at the first entry for which FoolTools.isFool returns true; a
                // single match is enough.
                var pass = false
                for (sign in checkSignList!!) {
                    if (FoolTools.isFool(mApplication, sign.trim())) {
                        pass = true
                        break
                    }
                }
                // With no match, the getter throws IllegalArgumentException, and that exception
                // propagates out of init or initAd to their caller.
                if (!pass) {
                    throw IllegalArgumentException(StringDecrypter.decrypt("", ""))
                } else {
                    AdLogger.log(StringDecrypter.decrypt("", ""))
                }
            }
            return mSdkConfig
        }

    val productList: List<ProductInfo>
        /**
         * 获取商品 列表信息
         * @return ProductInfo列表，包含商品ID、标题、描述、价格等信息
         */
        get() = PriceRegistry.productList

    val purchaseInfoList: List<PurchaseInfo>
        /**
         * 获取订阅信息
         * @return PurchaseInfo列表，包含订阅购买ID等信息
         */
        get() = PriceRegistry.purchaseInfoList

    /**
     * 获取 userProperty.campaign
     * @return 当前的 Adjust Campaign 值，如果 Adjust 未初始化或无 Campaign 信息，返回默认值
     */
    val userPropertyCampaign: String
        get() {
            // With no attribution yet, a fixed default string is returned and nothing is sent to
            // Adjust.
            if (mAdjustAttribution == null) {
                AdLogger.log(StringDecrypter.decrypt("", ""))
                return StringDecrypter.decrypt("", "")
            }
            var campaign = mAdjustAttribution!!.campaign
            if (campaign == null) {
                campaign = ""
            }
            // Both a null campaign and an empty one end up as the same default value.
            if (TextUtils.isEmpty(campaign)) {
                campaign = StringDecrypter.decrypt("", "")
            }
            return campaign
        }

    /**
     * 获取 userProperty.creative
     * @return 当前的 Adjust Creative 值，如果 Adjust 未初始化、creative 为空或截取结果为空，返回默认值
     */
    val userPropertyCreative: String
        get() {
            if (mAdjustAttribution == null) {
                AdLogger.log(StringDecrypter.decrypt("", ""))
                return StringDecrypter.decrypt("", "")
            }
            // A null creative is turned into an empty string first, so the single emptiness check
            // below covers both cases.
            var creative = mAdjustAttribution!!.creative
            if (creative == null) {
                creative = ""
            }
            if (TextUtils.isEmpty(creative)) {
                return StringDecrypter.decrypt("", "")
            }
            // Keeps only the text after the last separator; substringAfterLast returns the whole
            // string when the separator is absent, and an empty string when the creative ends with
            // it, which then falls back to the default.
            var result = creative.substringAfterLast(StringDecrypter.decrypt("", ""))
            if (TextUtils.isEmpty(result)) {
                result = StringDecrypter.decrypt("", "")
            }
            return result
        }

    /**
     * 获取当前用户的国家代码，为主动获取，可能为空
     * @return 国家代码字符串（如 "US", "CN"），如果未获取到返回空字符串
     */
    val countryCode: String
        get() {
            // Returns only what some other component has already saved; the default is an empty
            // string.
            return PreferenceStore.obtain().getString(StringDecrypter.decrypt("", ""), "")
        }

    val faceBookInfo: FaceBookInfo
        /**
         * 获取 Facebook 用户信息
         * @return FaceBookInfo 对象，包含 Facebook 用户信息
         */
        get() = FacebookManager.getFaceBookInfo()

    /**
     * 初始化SDK
     * @param context 应用程序上下文，用于初始化各种 SDK 和服务
     * @param isTrackCrash 是否追踪崩溃日志，true 表示开启崩溃追踪
     */
    fun init(context: Application, isTrackCrash: Boolean) {
        // mApplication is assigned before the re-entry guard, so a repeated init call still
        // replaces the stored Application.
        mApplication = context
        if (sdkInitialized) return
        mIsTrackCrash = isTrackCrash
        AnalyticsTracker.sdkStartTimeMills = System.currentTimeMillis()
        // The flag is set before the config loads, so the other public guards treat the SDK as
        // initialized even when the config check below returns early.
        sdkInitialized = true
        AdvertisingIdProvider.getAdvertisingIdInfoAsync(mApplication)
        // This getter call triggers the asset load and its check; the services below start only
        // when it yields a config.
        if (sdkConfig == null) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        AdLogger.log(StringDecrypter.decrypt("", "") + getSDKVersionName(mApplication))
        //监听网络
        NetworkMonitor.startListeningNetwork()
        AnalyticsTracker.initThinkingAnalyticsSDK(mApplication, mSdkConfig!!.thConfig)
        AnalyticsTracker.enableAutoTrack()
        SplashManager.registerActivityLifecycleCallbacks()
        PriceRegistry.initConfig(context, mSdkConfig!!.gpConfig)
        // The counter reset and the online-config request run on the thread pool, so init returns
        // without waiting for the network.
        AppHandler.runOnThreadPool(Runnable { this.resetAndRequestConfig() })
    }


    /**
     * 初始化 Adjust 归因，配置未加载时不做任何处理
     */
    fun initAdjust() {
        // Relies on the config loaded by init or initAd; without it, Adjust is never started.
        if (mSdkConfig == null) return
        val config = AdjustConfig(mApplication, mSdkConfig!!.ajConfig.token.trim(), StringDecrypter.decrypt("", ""))
        config.setLogLevel(if (isOpenLog) LogLevel.DEBUG else LogLevel.SUPPRESS)
        config.setOnAttributionChangedListener { attribution -> this.onAttributionChanged(attribution) }
        Adjust.initSdk(config)
        // Set right after initSdk returns, before any attribution has arrived.
        mIsAdjustInitSuccess = true
        // Attribution can come from this one-shot query or from the change listener; the query
        // path is the only one that also sends properties and notifies the host.
        Adjust.getAttribution { attribution -> this.handleAttribution(attribution) }
        // The timeout starts after both attribution sources are registered and is cancelled by
        // whichever one delivers a value first.
        scheduleAdjustTimeout()
    }

    /**
     * 注册 SDK 回调监听器，须在 init 之后调用
     * @param activity Activity 实例，用于处理推送消息点击事件
     * @param listener WCommercialSDKCallBack 回调接口实例
     */
    fun registerSDKCallBack(activity: Activity, listener: WCommercialSDKCallBack) {
        // Without a prior init, the Activity and the listener are not stored, so later ad, share
        // and login calls have no Activity to work with.
        if (!sdkInitialized) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        AdLogger.log(StringDecrypter.decrypt("", ""))
        activityRef = SoftReference(activity)
        mWCommercialAdCallBack = listener
        // Delivers an Adjust result that arrived before this listener existed, and clears the flag
        // first so the result is not delivered again.
        if (pendingAdjustCallback) {
            pendingAdjustCallback = false
            mWCommercialAdCallBack!!.onAdjustCallBack(true)
        }
        // A mutable boolean shared with the callback object, so it can record state across its own
        // invocations.
        val answered = Ref.BooleanRef()
        ConfigManager.getInfoConfig(InfoConfigCallback(answered))
        //Handle push message if app was opened via click
        val clickMsg = activity.intent.getStringExtra(StringDecrypter.decrypt("", ""))
        if (!clickMsg.isNullOrBlank()) {
            AdLogger.log(StringDecrypter.decrypt("", "") + clickMsg)
            AnalyticsTracker.trackSDKPushClick(clickMsg)
            mWCommercialAdCallBack?.onPushMessageClick(clickMsg)
        }
    }

    /**
     * 重置插屏计数并请求配置信息（在线程池中执行）
     */
    private fun resetAndRequestConfig() {
        // Both counters are zeroed on each init, so interstitial call counts and shown counts
        // restart every app launch.
        PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), 0)
        PreferenceStore.obtain().save(PreferenceStore.KEY_INTER_SHOWN_COUNT, 0)
        AdLogger.log(StringDecrypter.decrypt("", ""))
        ConfigManager.requestInfoConfig()
    }

    /**
     * Activity.onResume 回调
     */
    fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    /**
     * Activity.onPause 回调
     */
    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    /**
     * Activity.onActivityResult回调（Facebook登录和分享使用）
     * @param requestCode 请求码，用于标识触发该回调的原始请求
     * @param resultCode 结果码，表示操作是否成功完成
     * @param data 返回的数据通过 Intent 传递，可能包含额外的信息
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // mCallbackManager may be null; the safe call then skips Facebook handling, but
        // ShareHelper still receives the result.
        FacebookManager.mCallbackManager?.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Activity.onRequestPermissionsResult回调（通知权限使用）
     * @param requestCode 请求码
     * @param permissions 权限名称
     * @param grantResults 结果
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 999 is the request code that initAd passes when it asks for the notification permission,
        // so results of other requests are ignored here.
        if (999 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许通知
                AdLogger.log(StringDecrypter.decrypt("", ""))
                AnalyticsTracker.trackIsUploadPostPermission(true)
            } else {
                AdLogger.log(StringDecrypter.decrypt("", ""))
                AnalyticsTracker.trackIsUploadPostPermission(false)
            }
        }
    }

    /**
     * 分享消息到FB
     * @param title 消息标题
     * @param imagePath 图片文件
     * @param type 分享类型
     */
    fun shareMessage(title: String, imagePath: String, type: ShareMethod) {
        if (!sdkInitialized) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        // Sharing needs the Activity stored by registerSDKCallBack; if it has been collected, the
        // call does nothing.
        val context = activityRef.get()
        if (context != null) {
            ShareHelper.shareMessage(context, title, imagePath, type)
        }
    }

    /**
     * 登录FB
     */
    fun loginFB() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        if (!sdkInitialized) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        val context = activityRef.get()
        if (context != null) {
            FacebookManager.loginFaceBook(context)
        }
    }

    /**
     * 请求google评价弹窗
     */
    fun requestReview(activity: Activity) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        // Posts to the UI thread, so callers on any thread can request the review flow.
        AppHandler.runOnUIThread(Runnable {
            ReviewManager.requestReviewFlow(activity)
        })
    }

    fun showMediationDebugger() {
        AppLovinSdk.getInstance(mApplication).showMediationDebugger()
    }

    fun showBannerAd() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        // The no-argument form is the same as showBannerAd(0).
        showBannerAd(0)
    }

    fun showBannerAd(top: Int) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        // Before initAd, the banner request is dropped silently, with no failure callback.
        if (!initAdDone) return
        AppHandler.runOnUIThread(Runnable {
            AdManager.showBannerAd(top)
            AnalyticsTracker.trackBannerAd(AdEventType.SHOW)
        })
    }

    /**
     * 隐藏横幅广告
     */
    fun hideBannerAd() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        if (!initAdDone) return
        AppHandler.runOnUIThread(Runnable {
            AdManager.hideBannerAd()
        })
    }

    fun showNative(left: Int, top: Int, right: Int) {
        // Example: a call accepted at t=1000 ms blocks calls at t=1500 (a 500 ms gap) but allows
        // one at t=1800, since 800 is not less than the interval; only accepted calls update the
        // timestamp.
        if (System.currentTimeMillis() - lastNativeAdTime < AD_DEBOUNCE_INTERVAL) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        lastNativeAdTime = System.currentTimeMillis()
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AdManager.showNative(left, top, right)
    }

    fun hideNative() {
        AdManager.hideNative()
    }

    fun showInterAd() {
        if (System.currentTimeMillis() - lastInterAdTime < AD_DEBOUNCE_INTERVAL) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        lastInterAdTime = System.currentTimeMillis()
        AdLogger.log(StringDecrypter.decrypt("", ""))
        // The CALL event is tracked on every accepted call, before any of the rules below can
        // reject it.
        AnalyticsTracker.trackInterAd(AdEventType.CALL, 0.0f, 0, StringDecrypter.decrypt("", ""))
        // The call counter is incremented and saved before the initAdDone check, so calls that
        // fail still count toward the showSum and interval rules.
        var showCount = PreferenceStore.obtain().getInt(StringDecrypter.decrypt("", ""), 0)
        showCount++
        PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), showCount)
        // Each rejection below follows the same pattern: notify the host, track a FAIL event with
        // code 999999, log the reason, and return.
        if (!initAdDone) {
            val reason = StringDecrypter.decrypt("", "")
            mWCommercialAdCallBack?.onInterstitialShowFail(reason)
            AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0.0f, 999999, reason)
            AdLogger.log(reason)
            return
        }
        val mInterConfig = ConfigManager.mInterConfig
        AdLogger.log(StringDecrypter.decrypt("", "") + Gson().toJson(mInterConfig))
        // mInterConfig is read by position, so fewer than four entries is treated as a failure
        // rather than indexed.
        if (mInterConfig.size < 4) {
            val reason = StringDecrypter.decrypt("", "")
            mWCommercialAdCallBack?.onInterstitialShowFail(reason)
            AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0.0f, 999999, reason)
            AdLogger.log(reason)
            return
        }
        // The four entries are, in order, an on/off flag (any non-zero value means on), the call
        // count needed before the first show, the call interval, and the cap on shown ads, where 0
        // means no cap.
        val show = mInterConfig[0] != 0
        val showSum = mInterConfig[1]
        val interval = mInterConfig[2]
        val maxShowCount = mInterConfig[3]
        if (!show) {
            val reason = StringDecrypter.decrypt("", "")
            mWCommercialAdCallBack?.onInterstitialShowFail(reason)
            AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0.0f, 999999, StringDecrypter.decrypt("", ""))
            AdLogger.log(reason)
            return
        }
        // Example: with showSum=3, calls 1 and 2 are rejected here; with showSum=0, this rule
        // never rejects.
        if (showSum != 0 && showCount < showSum) {
            val reason = StringDecrypter.decrypt("", "") + showCount + StringDecrypter.decrypt("", "") + showSum
            mWCommercialAdCallBack?.onInterstitialShowFail(reason)
            AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0.0f, 999999, StringDecrypter.decrypt("", ""))
            AdLogger.log(reason)
            return
        }
        // Example: with showSum=3 and interval=2, call 3 gives (3-3)%2=0 and is shown, call 4
        // gives 1 and is rejected, and call 5 is shown; an interval of 0 disables this rule.
        if (interval != 0) {
            val newInterval = (showCount - showSum) % interval
            if (newInterval != 0) {
                val reason = StringDecrypter.decrypt("", "") + newInterval + StringDecrypter.decrypt("", "") + interval
                mWCommercialAdCallBack?.onInterstitialShowFail(reason)
                AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0.0f, 999999, StringDecrypter.decrypt("", ""))
                AdLogger.log(reason)
                return
            }
        }
        // The ad itself is shown on the UI thread; this method can be called from any thread.
        if (maxShowCount == 0) AppHandler.runOnUIThread(Runnable { this.showInterAdInternal() })
        else {
            // The cap is compared to KEY_INTER_SHOWN_COUNT, which resetAndRequestConfig zeroes on
            // each init; this method never increments it.
            val cur = PreferenceStore.obtain().getInt(PreferenceStore.KEY_INTER_SHOWN_COUNT, 0)
            if (cur < maxShowCount) AppHandler.runOnUIThread(Runnable { this.showInterAdInternal() })
            else {
                val reason = StringDecrypter.decrypt("", "")
                mWCommercialAdCallBack?.onInterstitialShowFail(reason)
                AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0.0f, 999999, StringDecrypter.decrypt("", ""))
                AdLogger.log(reason)
            }
        }
    }

    /**
     * 展示激励视频广告
     */
    fun showRewardAd() {
        // Uses the same 800 ms debounce as the other ad types, with its own timestamp.
        if (System.currentTimeMillis() - lastRewardAdTime < AD_DEBOUNCE_INTERVAL) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        lastRewardAdTime = System.currentTimeMillis()
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AnalyticsTracker.trackRVAd(AdEventType.CALL, 0.0f, 0, StringDecrypter.decrypt("", ""))
        if (!initAdDone) {
            val reason = StringDecrypter.decrypt("", "")
            mWCommercialAdCallBack?.onRewardVideoShowFail(reason)
            AnalyticsTracker.trackRVAd(AdEventType.FAIL, 0.0f, 999999, reason)
            AdLogger.log(reason)
            return
        }
        // The loading dialog is requested first, and both it and the ad are posted to the UI
        // thread in that order.
        showLoadingDialog()
        AppHandler.runOnUIThread(Runnable { this.showRewardAdInternal() })
    }

    /**
     * There is no init or debounce check here; the call is passed straight to AdManager.
     */
    fun showAudioAd(type: AdUnit.PlacementType, position: AdPosition, left: Int, top: Int, right: Int) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AdManager.showAudioAd(type, position, left, top, right)
    }

    /**
     * 发起内购 订阅
     * @param activity 当前活动上下文，用于启动 Google Play Billing 流程
     * @param productId 商品产品ID，必须与 Google Play 控制台中配置的产品ID一致
     */
    fun subscribe(activity: Activity, productId: String) {
        PriceRegistry.subscribe(activity, productId)
    }

    /**
     * 发起内购 消耗型商品交易
     * @param activity 当前活动上下文，用于启动 Google Play Billing 流程
     * @param productId 商品产品ID，必须与 Google Play 控制台中配置的产品ID一致
     */
    fun purchase(activity: Activity, productId: String) {
        //set loading
        showLoadingDialog()
        //purchase
        PriceRegistry.purchase(activity, productId)
    }

    /**
     * 校验 非消耗型订单是否包含
     * @param productId 商品产品ID，必须与 Google Play 控制台中配置的产品ID一致
     * @return true表示包含订单，false表示不包含
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        return PriceRegistry.isNonConsumablePurchased(productId)
    }

    /**
     * 校验订阅 订单是否有效
     * @param productId 商品产品ID，必须与 Google Play 控制台中配置的产品ID一致
     * @return true表示有效订单，false表示无效
     */
    fun isSubscribeValid(productId: String): Boolean {
        return PriceRegistry.isSubscribeValid(productId)
    }

    /**
     * 超震动
     * @param duration 震动持续时间，单位：毫秒
     */
    fun vibrate(duration: Long) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        if (!sdkInitialized) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        VibratorHelper.vibrate(mApplication, duration)
    }

    /**
     * 超震动
     * @param pattern 震动模式数组，格式：[延迟, 震动, 暂停, 震动, ...]，单位：毫秒
     * @param repeat 重复参数
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        if (!sdkInitialized) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        VibratorHelper.vibrate(mApplication, pattern, repeat)
    }

    /**
     * 取消超震动
     */
    fun vibrateCancel() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        if (!sdkInitialized) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }
        VibratorHelper.vibrateCancel(mApplication)
    }

    /**
     * 初始化 Firebase 消息，延迟请求 FCM Token
     * @param activity 主活动
     * @param intent 启动意图，包含可能的推送消息数据
     */
    fun initFirebaseMessage(activity: Activity, intent: Intent) {
        messageIntent = intent
        // Waits 1800 ms on the main handler before asking for the token, and skips the request if
        // the Activity has been destroyed by then.
        AppHandler.mainHandler.postDelayed(Runnable {
            //防止activity的有效性问题
            requestFcmTokenIfAlive(activity)
        }, 1800)
    }

    private fun requestFcmTokenIfAlive(activity: Activity) {
        if (activity.isDestroyed) return
        // Passing false means the token is only logged and the host callback is not invoked.
        requestFCMToken(false)
    }

    /**
     * 执行请求
     */
    fun requestFCMToken(trackEvent: Boolean) {
        // The listener runs when the Firebase task completes; the host is notified only when
        // trackEvent is true, on success or on failure.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                AdLogger.log(StringDecrypter.decrypt("", "") + task.getException())
                if (trackEvent) {
                    // On failure, the token is null and the exception's message is passed instead;
                    // that message may itself be null.
                    mWCommercialAdCallBack?.onFCMTokenCallBack(false, null, task.getException()?.message)
                }
                return@addOnCompleteListener
            }
            val token: String? = task.getResult()
            AdLogger.log(StringDecrypter.decrypt("", "") + token)
            if (trackEvent) {
                mWCommercialAdCallBack?.onFCMTokenCallBack(true, token, null)
            }
        }
    }

    fun setWLogListener(logListener: WLogListener) {
        mWLogListener = logListener
        // The logger is told a listener now exists right after the assignment, so anything it
        // forwards can reach the new listener.
        AdLogger.onLogListenerInitialized()
    }

    /**
     * Adjust 归因回调（Listener）
     * @param attribution Adjust 归因数据对象，包含渠道归因信息
     */
    private fun onAttributionChanged(attribution: AdjustAttribution?) {
        // Null attributions are ignored, so the timeout keeps running until a non-null value
        // arrives.
        if (attribution != null) {
            AdLogger.log(StringDecrypter.decrypt("", "") + attribution)
            mAdjustAttribution = attribution
            AdLogger.log(StringDecrypter.decrypt("", ""))
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
        }
    }


    /**
     * Adjust 归因处理
     * @param attribution Adjust 归因数据对象
     */
    private fun handleAttribution(attribution: AdjustAttribution?) {
        // Unlike onAttributionChanged, this path also sends properties to analytics and notifies
        // the host.
        if (attribution != null) {
            AdLogger.log(StringDecrypter.decrypt("", "") + attribution)
            mAdjustAttribution = attribution
            AdLogger.log(StringDecrypter.decrypt("", ""))
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            // Runs before the host is notified, so the campaign and creative read here come from
            // the attribution stored just above.
            sendAdjustProperties()
            // When no callback is registered yet, the pending flag is set so that
            // registerSDKCallBack can deliver the result later.
            if (mWCommercialAdCallBack != null) {
                pendingAdjustCallback = false
                mWCommercialAdCallBack!!.onAdjustCallBack(true)
            } else {
                pendingAdjustCallback = true
            }
        }
    }

    /**
     * 发送 Adjust 属性到数数SDK
     */
    private fun sendAdjustProperties() {
        // Campaign and creative are resolved now, while the adid comes later from Adjust's
        // asynchronous callback.
        val campaign = userPropertyCampaign
        val creative = userPropertyCreative
        Adjust.getAdid { adid -> this.trackAdjustProperty(campaign, creative, adid) }
    }

    private fun trackAdjustProperty(campaign: String, creative: String, adid: String?) {
        // A null adid is sent as an empty string.
        AnalyticsTracker.trackAdjustProperty(campaign, creative, adid ?: "")
    }


    fun showInterAdInternal() {
        AdManager.showInterAd()
    }

    fun showRewardAdInternal() {
        AdManager.showRewardAd()
    }

    /**
     * 显示全局加载对话框（在主线程执行）
     */
    fun showLoadingDialog() {
        AppHandler.runOnUIThread(Runnable { this.showLoadingDialogOnUi() })
    }

    private fun showLoadingDialogOnUi() {
        try {
            val activity = activityRef.get()
            if (activity != null) {
                // The dialog is built once against the current Activity and reused until
                // dismissLoadingDialog clears it.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(activity)
                }
                // Skips show() when the dialog is already visible, so repeated requests do not
                // stack.
                if (loadingDialog != null && !loadingDialog!!.isShowing()) {
                    loadingDialog!!.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 隐藏全局加载对话框（在主线程执行）
     */
    fun hideLoadingDialog() {
        AppHandler.runOnUIThread(Runnable { this.dismissLoadingDialog() })
    }

    private fun dismissLoadingDialog() {
        // Clearing the field makes the next show build a new dialog against whichever Activity is
        // current then.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 启动 Adjust 归因超时计时
     */
    fun scheduleAdjustTimeout() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AppHandler.runOnUIThread(Runnable { this.startAdjustTimer() })
    }

    /**
     * 启动 Adjust 超时计时器（在主线程执行）
     */
    private fun startAdjustTimer() {
        // Cancels any running timer first, so a repeated initAdjust leaves only one timer alive.
        if (countDownTimer != null) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            countDownTimer!!.cancel()
        }
        countDownTimer = AdjustTimer()
        countDownTimer!!.start()
    }

    /**
     * 检查用户隐私权限（GDPR/UMP），只执行一次
     */
    internal fun checkPrivacy() {
        // The flag is private and never cleared in this object, so consent is requested at most
        // once per process.
        if (checkingPrivacy) return
        AdLogger.log(StringDecrypter.decrypt("", ""))
        val canShowAd = Ref.BooleanRef()
        // Returns before setting the flag when no Activity is available, so a later call can still
        // try.
        val activity = activityRef.get() ?: return
        checkingPrivacy = true
        // canShowAd starts as false and is handed to the callback so the callback can record its
        // result.
        ConsentManager.requestConsentInfoUpdate(activity, ConsentUpdateCallback(canShowAd, activity))
    }

    /**
     * 初始化广告 SDK，只执行一次
     */
    internal fun initAd() {
        if (initAdDone) return

        // Loads the config lazily if init has not loaded it yet; the getter may throw, as
        // described in the sdkConfig getter.
        if (mSdkConfig == null) {
            this.sdkConfig
        }

        if (mSdkConfig == null) {
            AdLogger.log(StringDecrypter.decrypt("", ""))
            return
        }

        // With no live Activity, the method returns before setting initAdDone, so it can be called
        // again later.
        val activity = activityRef.get() ?: return
        // The flag is set before AdManager.init, so even a re-entrant call during init returns
        // early.
        initAdDone = true
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AdManager.init(activity, mSdkConfig!!, BusinessProviderImpl())
        // The notification permission is handled only when initFirebaseMessage has stored an
        // intent beforehand.
        if (messageIntent != null) {
            // Runtime notification permission exists only on API 33 and above; older versions
            // report it as granted without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(activity, StringDecrypter.decrypt("", "")) == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsTracker.trackIsUploadPostPermission(true)
                } else {
                    // The result comes back through onRequestPermissionsResult, which matches
                    // request code 999.
                    ActivityCompat.requestPermissions(activity, arrayOf<String>(StringDecrypter.decrypt("", "")), 999)
                }
            } else {
                AnalyticsTracker.trackIsUploadPostPermission(true)
            }
        }
    }


    /**
     * Check if this process is the main process
     * @param context Application context for retrieving process information
     */
    fun isMainProcess(context: Context): Boolean {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(StringDecrypter.decrypt("", "")) as ActivityManager
        // A null process list is treated as not being the main process.
        val processes = activityManager.runningAppProcesses ?: return false
        for (process in processes) {
            // Both the pid and a process name equal to the package name must match; secondary
            // processes carry a different process name.
            if (process.pid == pid && context.packageName == process.processName) {
                return true
            }
        }
        return false
    }

    fun onDestroy() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        // Stops the Adjust timeout, then shuts down billing and the network callback; the stored
        // Activity and the host callback are left in place.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        PriceRegistry.onDestroy()
        NetworkMonitor.unregisterNetworkCallBack()
    }

    /**
     * 在 App 处于打开状态时收到推送消息的回调
     * @param intent 新意图，包含可能的推送消息数据
     */
    fun onNewIntent(intent: Intent) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        val message = intent.getStringExtra(StringDecrypter.decrypt("", ""))
        // Null and blank extras are ignored, so launches without a push payload trigger neither
        // tracking nor the host callback.
        if (!message.isNullOrBlank()) {
            AdLogger.log(StringDecrypter.decrypt("", "") + message)
            AnalyticsTracker.trackSDKPushClick(message)
            mWCommercialAdCallBack?.onPushMessageClick(message)
        }
    }

    /**
     * get local sdk version
     * @param context 应用上下文，用于获取字符串资源
     * @return SDK 版本名称字符串
     */
    fun getSDKVersionName(context: Context): String {
        // The version comes from a string resource.
        return context.getString(R.string.wonder_os_google_version)
    }
}
