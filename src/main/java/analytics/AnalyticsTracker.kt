/*
 * Sends app analytics events and user properties to the ThinkingData SDK, and passes some
 * identifiers to Adjust as global callback parameters. The SDK is built lazily: the first read of
 * instance calls initThinkingAnalyticsSDK with the ThinkingConfig held by AdSdkManager. That call
 * sets the shared enabled flag, and every tracking method after it checks the flag. Initialization
 * also runs in a fixed order: time calibration, Adjust setup, login with the advertising id, and
 * dynamic time-zone properties. The track methods each build a JSONObject of properties and pass
 * it to instance, so nothing is sent while the SDK is disabled or not yet built.
 */
package analytics

import crypto.StringDecrypter
import billing.PriceRegistry
import ad.manager.AdSdkManager
import sdk.config.ConfigManager
import android.content.Context
import android.text.TextUtils
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.ThinkingConfig
import java.util.Date
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The enabled flag and sdkInstance are process-wide because this is an object; every tracker call
 * reads the same state.
 */
object AnalyticsTracker {

    private var enabled = false

    /**
     * Set by the caller as the start reference; trackSDKInit reports now minus this value, so if
     * it is left at 0 the reported figure is the full epoch millisecond count.
     */
    var sdkStartTimeMills: Long = 0

    private var sdkInstance: ThinkingAnalyticsSDK? = null

    val instance: ThinkingAnalyticsSDK?
        get() {
            // Init is retried on every read while sdkInstance is null, for example when the config
            // is missing or has a blank app_id or server_url, so each such read can call
            // AdSdkManager.initAdjust again.
            if (sdkInstance == null) {
                try {
                    val cfg = AdSdkManager.sdkConfig ?: return null
                    val thinking = cfg.thConfig ?: return null
                    // The activity context is preferred when the weak reference still holds one;
                    // otherwise the application context is used.
                    val ctx = AdSdkManager.activityRef.get()
                    if (ctx != null) {
                        initThinkingAnalyticsSDK(ctx, thinking)
                    } else {
                        initThinkingAnalyticsSDK(AdSdkManager.mApplication, thinking)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Even a built SDK is hidden while enabled is false, so callers get null and their
            // ?.track calls do nothing.
            return if (enabled) sdkInstance else null
        }

    fun getTimeByDate(date: Date): String {
        // Returns an empty string when the SDK is unavailable, not a formatted time.
        return instance?.getTimeString(date) ?: ""
    }

    fun getTimeByTimeMillis(timeMills: Long): String {
        return getTimeByDate(Date(timeMills))
    }

    fun initThinkingAnalyticsSDK(
        application: Context,
        thinkingConfig: ThinkingConfig?
    ) {
        // A null config, or an empty app_id or server_url, leaves tracking off but still starts
        // Adjust, so Adjust runs whether or not analytics is configured.
        if (thinkingConfig == null ||
            TextUtils.isEmpty(thinkingConfig.app_id) ||
            TextUtils.isEmpty(thinkingConfig.server_url)
        ) {
            enabled = false
            AdLogger.log(StringDecrypter.decrypt("", ""))
            AdSdkManager.initAdjust()
            return
        }

        // This must be set before trackSDKInit below, because that method returns early while
        // enabled is false.
        enabled = true
        val config = TDConfig.getInstance(
            application,
            thinkingConfig.app_id.trim(),
            thinkingConfig.server_url.trim()
        )
        config.setDefaultTimeZone(TimeZone.getTimeZone(StringDecrypter.decrypt("", "")))
        config.setMode(TDConfig.ModeEnum.NORMAL)

        TDAnalytics.init(config)
        // sdkInstance has to be assigned before trackSDKInit; otherwise the instance getter would
        // see null and start initialization again from inside this call.
        sdkInstance = TDAnalytics.sInstances[config.name]
        AdLogger.log(StringDecrypter.decrypt("", ""))
        trackSDKInit(StringDecrypter.decrypt("", ""))

        checkTaLog()

        // Calibrates the SDK clock against the device clock.
        TDAnalytics.calibrateTime(System.currentTimeMillis())
        // The distinct id is registered with Adjust before initAdjust runs, so it is already in
        // place when Adjust starts.
        Adjust.addGlobalCallbackParameter(StringDecrypter.decrypt("", ""), TDAnalytics.getDistinctId())
        AdSdkManager.initAdjust()
        login()

        // The lambda runs again for each event, so a time-zone change on the device shows up in
        // later events without restarting.
        TDAnalytics.setDynamicSuperProperties { buildTimeZoneProperties() }
    }

    fun trackSDKInit(addMethod: String) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), addMethod)
            // The elapsed time since sdkStartTimeMills is reported; for example, a start of 1000
            // and a current time of 1350 give 350.
            ob.put(StringDecrypter.decrypt("", ""), System.currentTimeMillis() - sdkStartTimeMills)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    private fun buildTimeZoneProperties(): JSONObject {
        val ob = JSONObject()
        try {
            // Uses the short, non-daylight display name of the current default time zone.
            ob.put(StringDecrypter.decrypt("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ob
    }

    fun checkTaLog() {
        if (!enabled) return
        // SDK logging is on if either the app log switch is open or the remote switch equals 1;
        // any other taLogSwitch value leaves logging to isOpenLog alone.
        TDAnalytics.enableLog(AdSdkManager.isOpenLog || ConfigManager.taLogSwitch == 1)
    }

    fun enableAutoTrack() {
        if (!enabled) return
        // The configured types are merged into one bit mask; for example, the list 1, 2, 8 gives
        // 1, then 3, then 11. An empty list passes 0.
        var i = 0
        for (type in ConfigManager.mAutoTrackTypeList) {
            if (i == 0) {
                i = type
            } else {
                i = i or type
            }
        }
        AdLogger.log(StringDecrypter.decrypt("", "") + i)
        TDAnalytics.enableAutoTrack(i)
    }

    fun login() {
        if (!enabled) return
        // The advertising id is used as the login account id and also passed to Adjust; a null or
        // empty id skips both.
        val gaId = AdvertisingIdProvider.gaId
        if (!TextUtils.isEmpty(gaId)) {
            TDAnalytics.login(gaId)
            Adjust.addGlobalCallbackParameter(StringDecrypter.decrypt("", ""), gaId)
        }
    }

    // Reports the permission state only when it differs from the stored one.
    fun trackIsUploadPostPermission(isAgree: Boolean) {
        // This method has no enabled check. The new state is saved to preferences even when
        // instance is null and no user property is sent.
        val ob = JSONObject()
        val preState = PreferenceStore.obtain().getInt(StringDecrypter.decrypt("", ""), -1)
        // A stored -1 means no earlier value. For example, a stored 1 with isAgree false gives 0,
        // which differs from 1, so 0 is saved and sent; a stored 1 with isAgree true sends
        // nothing.
        if (preState == -1 || preState != if (isAgree) 1 else 0) {
            PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), if (isAgree) 1 else 0)
            ob.put(StringDecrypter.decrypt("", ""), isAgree)
            instance?.user_set(ob)
        }
    }

    fun trackAdRevenue(
        series: Int, adNetworkPlatform: String, value: Double,
        currencyCode: String, where: Int
    ) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), series)
            ob.put(StringDecrypter.decrypt("", ""), adNetworkPlatform)
            ob.put(StringDecrypter.decrypt("", ""), value)
            ob.put(StringDecrypter.decrypt("", ""), currencyCode)
            ob.put(StringDecrypter.decrypt("", ""), where)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The full property object is logged before it is sent.
        AdLogger.log(StringDecrypter.decrypt("", "") + ob)
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackBillingPurchaseRequest(sku: String) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), sku)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Only the sku is attached to the request event.
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackBillingPurchaseSuccess(sku: String) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), sku)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackBillingPurchaseRevenue(
        sku: String, googlePurchaseId: String, purchaseToken: String,
        isValid: Int, amount: Double, currencyCode: String
    ) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), sku)
            ob.put(StringDecrypter.decrypt("", ""), googlePurchaseId)
            ob.put(StringDecrypter.decrypt("", ""), purchaseToken)
            ob.put(StringDecrypter.decrypt("", ""), isValid)
            ob.put(StringDecrypter.decrypt("", ""), amount)
            ob.put(StringDecrypter.decrypt("", ""), currencyCode)
            // A price from ConfigManager.mBmsPriceHashMap wins over PriceRegistry. For example, an
            // id present in both maps reports the bms value. An id in neither map adds no price
            // property.
            val prices = PriceRegistry.mPriceHashMap
            val bms = ConfigManager.mBmsPriceHashMap
            if (bms.containsKey(googlePurchaseId)) {
                ob.put(
                    StringDecrypter.decrypt("", ""),
                    bms[googlePurchaseId]?.toFloat()
                )
            } else if (prices.containsKey(googlePurchaseId)) {
                ob.put(
                    StringDecrypter.decrypt("", ""),
                    prices[googlePurchaseId]?.toFloat()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackBillingPurchaseFailed(sku: String, errorCode: String, errorMsg: String) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), sku)
            ob.put(StringDecrypter.decrypt("", ""), errorCode)
            ob.put(StringDecrypter.decrypt("", ""), errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackSDKPushClick(pushId: String) {
        // With no enabled check, this still reads instance, which may first try to initialize;
        // while disabled the getter returns null and nothing is sent.
        try {
            val ob = JSONObject()
            ob.put(StringDecrypter.decrypt("", ""), pushId)
            instance?.track(StringDecrypter.decrypt("", ""), ob)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackSDKPushReceive(pushId: String) {
        // Behaves like trackSDKPushClick: no enabled check, and nothing is sent while instance is
        // null.
        try {
            val ob = JSONObject()
            ob.put(StringDecrypter.decrypt("", ""), pushId)
            instance?.track(StringDecrypter.decrypt("", ""), ob)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only AD_SHOW sends an event, with adType defaulting to 2; every other event type returns
     * without tracking.
     */
    fun trackInterAd(adEventType: AdEventType, loadTime: Float?, adcode: Int?, errorMsg: String?, adType: Int? = 2) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            when (adEventType) {
                AdEventType.AD_SHOW -> {
                    ob.put(StringDecrypter.decrypt("", ""), adType)
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only AD_SHOW is reported, and adType defaults to 1 here.
     */
    fun trackRVAd(adEventType: AdEventType, loadTime: Float?, adcode: Int?, errorMsg: String?, adType: Int? = 1) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            when (adEventType) {
                AdEventType.AD_SHOW -> {
                    ob.put(StringDecrypter.decrypt("", ""), adType)
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only AD_SHOW is reported, and adType defaults to 5.
     */
    fun trackAdNative(
        adEventType: AdEventType,
        loadTime: Float? = 0f,
        adcode: Int? = 0,
        errorMsg: String? = StringDecrypter.decrypt("", ""),
        adType: Int? = 5
    ) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            when (adEventType) {
                AdEventType.AD_SHOW -> {
                    ob.put(StringDecrypter.decrypt("", ""), adType)
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only AD_SHOW is reported, and adType defaults to 4.
     */
    fun trackAdSplash(
        adEventType: AdEventType,
        loadTime: Float? = 0f,
        loadDuration: Int? = 0,
        adLoadScene: String? = StringDecrypter.decrypt("", ""),
        adType: Int? = 4
    ) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            when (adEventType) {
                AdEventType.AD_SHOW -> {
                    ob.put(StringDecrypter.decrypt("", ""), adType)
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackBannerAd(adEventType: AdEventType) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            when (adEventType) {
                AdEventType.AD_SHOW -> {
                    // Banner shows always report the fixed type 3.
                    ob.put(StringDecrypter.decrypt("", ""), 3)
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackSDKShareRequest(shareId: Int) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            // The share request and success events carry only the share id.
            ob.put(StringDecrypter.decrypt("", ""), shareId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackSDKShareSuccess(shareId: Int) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), shareId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    fun trackSDKShareFail(shareId: Int, msg: String) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), shareId)
            // The failure event adds the message next to the share id.
            ob.put(StringDecrypter.decrypt("", ""), msg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        instance?.track(StringDecrypter.decrypt("", ""), ob)
    }

    // Reported once; a saved flag skips later calls.
    fun trackAdjustProperty(campaign: String, creative: String, adid: String) {
        if (!enabled) return
        if (PreferenceStore.obtain().getBoolean(StringDecrypter.decrypt("", ""), false)) return
        val ob = JSONObject()
        try {
            ob.put(StringDecrypter.decrypt("", ""), campaign)
            ob.put(StringDecrypter.decrypt("", ""), creative)
            if (!TextUtils.isEmpty(adid)) {
                // The ad id property is added only when adid is non-empty; campaign and creative
                // are always included.
                ob.put(StringDecrypter.decrypt("", ""), adid)
            }
            ob.put(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
            // The flag is saved inside the try block before the send, so a later call is skipped
            // even if instance returned null on this one.
            PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The properties are written with user_setOnce, so the SDK keeps any value a user property
        // already has.
        instance?.user_setOnce(ob)
    }

    fun trackAudioAd(
        adEventType: AdEventType, place: String, loadTime: Double? = 0.0,
        errorCode: Int? = 0, adType: Int? = 0, errorMsg: String? = ""
    ) {
        if (!enabled) return
        val ob = JSONObject()
        try {
            when (adEventType) {
                // Loading events carry only the place.
                AdEventType.AD_LOADING -> {
                    ob.put(StringDecrypter.decrypt("", ""), place)
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                // Show events add loadTime and errorCode when they are non-null.
                AdEventType.AD_SHOW -> {
                    ob.put(StringDecrypter.decrypt("", ""), place)
                    loadTime?.let { ob.put(StringDecrypter.decrypt("", ""), it) }
                    errorCode?.let { ob.put(StringDecrypter.decrypt("", ""), it) }
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                // Failure events add adType and errorMsg instead; a null argument leaves its key
                // out.
                AdEventType.AD_FAILED -> {
                    ob.put(StringDecrypter.decrypt("", ""), place)
                    adType?.let { ob.put(StringDecrypter.decrypt("", ""), it) }
                    errorMsg?.let { ob.put(StringDecrypter.decrypt("", ""), it) }
                    instance?.track(StringDecrypter.decrypt("", ""), ob)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackPushIds(list: List<String>) {
        try {
            val ob = JSONObject()
            // The whole list goes in as one JSON array. The method has no enabled check, so it
            // sends nothing only because instance is null while disabled.
            ob.put(StringDecrypter.decrypt("", ""), JSONArray(list))
            // user_uniqAppend adds the ids to a list user property, and the SDK skips values the
            // list already holds.
            instance?.user_uniqAppend(ob)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
