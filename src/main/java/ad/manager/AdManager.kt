/*
 * AdManager routes ad requests across several ad networks. init fills mConfigMap, which maps each
 * ad type key to an AdConfigBean naming its business and placement, and mBusinessMap, which holds
 * each AdBusiness the provider returned and initialized. Each show method first tries
 * AdCacheController for a cached ad. If there is none, it asks a network that has finished
 * initializing to load and show one. Otherwise it reports failure through AdSdkManager's callback
 * and AnalyticsTracker. Volatile flags record which banner or native ad is wanted, and a
 * self-rescheduling handler task reads them to refresh the banner.
 */
package ad.manager

import android.app.Activity
import android.text.TextUtils
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.ad.odeeo.OdeeoBusiness
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig
import com.google.gson.Gson
import io.odeeo.sdk.AdPosition
import io.odeeo.sdk.AdUnit
import io.odeeo.sdk.OdeeoSDK
import crypto.StringDecrypter
import adunit.InitChecker
import base.AdBusiness
import ad.business.BusinessProvider
import ad.sdkcheck.SdkInitChecker
import analytics.AdEventType
import analytics.AdLogger.log
import analytics.AppHandler
import analytics.ScreenUtils
import analytics.AnalyticsTracker
import analytics.AdLogger
import sdk.config.ConfigManager

/**
 * Kotlin object, so every field below is a single process-wide value shared by all callers and by
 * the handler-posted refresh task.
 */
object AdManager {

    /**
     * Set to true only when scheduleBannerRefresh actually posts a task. Nothing here sets it back
     * to false, so showBannerAd starts the refresh loop at most once.
     */
    private var bannerRefreshScheduled = false
    @Volatile
    var mIsNeedShowNative = false
    /**
     * Marks the non-preferred banner source as wanted when the non-Admob branch or the fallback
     * case sets it; refreshBanner re-shows the banner while either banner flag is true.
     */
    @Volatile
    var mIsBannerNeedShow = false
    /**
     * Stored by showNative together with the two paddings below; nothing in this object reads them
     * back.
     */
    var mNativeLocation = 0

    var mNativeTopBottomPadding = 0

    var mNativeLeftRightPadding = 0
    /**
     * Marks the Admob-marked banner source as wanted; hideBannerAd clears it along with
     * mIsBannerNeedShow.
     */
    @Volatile
    var mAdmobBannerNeedShow = false
    /**
     * Only showBannerAd writes it, so refreshBanner re-shows the banner at the location last
     * requested.
     */
    var bannerLocation = 0
        private set
    /**
     * Default 84; showAudioAd clamps caller sizes into 70..120 before storing them.
     */
    var audioSize = 84
    /**
     * Ends up in dp after a conversion when an activity is available, and holds the raw input
     * otherwise.
     */
    var audioXOffset = 0
    var audioYOffset = 0
    /**
     * Last AdPosition requested for each audio ad type name from OdeeoBusiness.getAdType; a later
     * request for the same type replaces it.
     */
    var audioPosMap: HashMap<String, AdPosition> = HashMap()
    /**
     * Only read in this object: showAudioAd refuses a new audio ad while it is true.
     */
    var hasAudioPlaying = false
    /**
     * Business name to initialized AdBusiness, in insertion order. init never clears it, so a
     * repeated init replaces entries by name.
     */
    val mBusinessMap: MutableMap<String, AdBusiness> = linkedMapOf()
    /**
     * Ad type key to AdConfigBean. init clears and rebuilds it, and any put under an existing key
     * replaces the earlier bean.
     */
    val mConfigMap: MutableMap<String, AdConfigBean> = linkedMapOf()


    /**
     * Does nothing when checkSignList is null. Otherwise it logs if any trimmed entry passes
     * FoolTools.isCute for the application and throws IllegalArgumentException if none does, which
     * includes an empty list.
     */
    private fun verifyCheckSign() {
        AdSdkManager.checkSignList?.let { list ->
            if (list.any { FoolTools.isCute(AdSdkManager.mApplication, it.trim()) }) {
                log(StringDecrypter.decrypt("", ""))
            } else {
                throw IllegalArgumentException(StringDecrypter.decrypt("", ""))
            }
        }
    }

    // Banner 刷新计时
    private fun scheduleBannerRefresh() {
        // Zero or negative seconds means no refresh: nothing is posted and bannerRefreshScheduled
        // stays false.
        if (ConfigManager.sdk_banner_refresh_second > 0) {
            bannerRefreshScheduled = true
            // The 1000L factor makes the delay a Long in milliseconds, for example 30 seconds
            // gives 30000 ms.
            AppHandler.handler.postDelayed(::refreshBanner, ConfigManager.sdk_banner_refresh_second * 1000L)
        }
    }

    /**
     * Hiding first clears both flags, and showBannerAd then sets them again according to the
     * current priority and cache state, at the saved bannerLocation.
     */
    private fun refreshBanner() {
        if (!SplashManager.isBackground && (mAdmobBannerNeedShow || mIsBannerNeedShow)) {
            log(StringDecrypter.decrypt("", ""))
            hideBannerAd()
            showBannerAd(bannerLocation)
        }
        // Rescheduled even when the refresh was skipped, so the loop survives background periods.
        // If the configured seconds later drop to 0, the loop ends while bannerRefreshScheduled
        // stays true, and showBannerAd will not restart it.
        scheduleBannerRefresh()
    }

    // 【Admob】
    fun addBannerAdmobType(value: String) {
        // Stores a bean whose fourth constructor argument is value; init calls this with the
        // configured Admob banner ID after adding its defaults.
        mConfigMap.put(
            StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""),
                StringDecrypter.decrypt("", ""),
                StringDecrypter.decrypt("", ""), value)
        )
    }

    /**
     * Works like addBannerAdmobType, but puts the configured native ID into its own entry.
     */
    fun addNativeType(value: String) {
        mConfigMap.put(
            StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""),
                StringDecrypter.decrypt("", ""),
                StringDecrypter.decrypt("", ""), value)
        )
    }

    /**
     * Clears both wanted flags before hiding, so refreshBanner will not re-show the banner until
     * showBannerAd sets a flag again.
     */
    fun hideBannerAd() {
        mIsBannerNeedShow = false
        mAdmobBannerNeedShow = false
        AdCacheController.hideBannerAd()
    }

    /**
     * Clears the native flag, then asks AdCacheController to hide the native ad.
     */
    fun hideNative() {
        mIsNeedShowNative = false
        AdCacheController.hideNativeAd()
    }

    /**
     * Steps run in order: reset the config map, add defaults, apply configured IDs, add audio
     * placements, then initialize businesses. A business the provider returns null for is skipped,
     * and it stays out of mBusinessMap.
     */
    fun init(
        activity: Activity,
        sdkConfig: SDKConfig,
        businessProvider: BusinessProvider,
    ) {

        // 初始化广告配置
        mConfigMap.clear()
        // Four default entries built with the three-argument AdConfigBean constructor, which takes
        // no placement value.
        mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", "")))
        mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", "")))
        mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", "")))
        mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", "")))

        // 覆盖 placement ID
        if (ConfigManager.sdk_banner_admob_id.isNotEmpty()) {
            // Runs after the defaults, so a put under an existing key replaces that default bean
            // with one that carries the configured ID.
            addBannerAdmobType(ConfigManager.sdk_banner_admob_id)
        }
        if (ConfigManager.sdk_native_id.isNotEmpty()) {
            addNativeType(ConfigManager.sdk_native_id)
        }

        // Audio 配置
        sdkConfig.odeeoConfig?.run {
            // A null or blank placement ID adds no entry, so that audio type has no config bean.
            audio_icon_placement_id?.takeIf { it.isNotBlank() }?.let {
                mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), it))
            }
            audio_banner_placement_id?.takeIf { it.isNotBlank() }?.let {
                mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), it))
            }
            audio_rewarded_icon_placement_id?.takeIf { it.isNotBlank() }?.let {
                mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), it))
            }
            audio_rewarded_banner_placement_id?.takeIf { it.isNotBlank() }?.let {
                mConfigMap.put(StringDecrypter.decrypt("", ""), AdConfigBean(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), it))
            }
        }

        // Logs each entry's business and type, one line per map entry.
        mConfigMap.forEach { log(StringDecrypter.decrypt("", "") + it.value.business + StringDecrypter.decrypt("", "") + it.value.type + "]") }

        // 遍歷初始化 業務類型列表
        val businessList = arrayListOf(
            BusinessBean(StringDecrypter.decrypt("", ""), sdkConfig.isAppKey.trim()),
            BusinessBean(StringDecrypter.decrypt("", ""), "")
        )

        // 初始化 Audio 业务：app_id 非空时加入
        sdkConfig.odeeoConfig?.app_id?.trim()?.takeIf { it.isNotBlank() }?.let { appId ->
            businessList.add(BusinessBean(StringDecrypter.decrypt("", ""), appId))
        }

        // business.init runs before the put, so if init throws, that business and every later one
        // in the list is not stored.
        businessList.forEach {
            businessProvider.getAdBusiness(it.name)?.let { business ->
                business.init(activity, it.appKey)
                mBusinessMap.put(it.name, business)
            }
        }
    }

    /**
     * Checks run in this order: Odeeo initialized, volume for two specific types, no audio already
     * playing, then sizing, position and the cache. The REQUEST event is tracked only after the
     * init check passes, and every failure tracks FAIL with code 999999 and calls onAudioShowFail.
     */
    fun showAudioAd(
        audioType: AdUnit.PlacementType,
        position: AdPosition,
        size: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        val adType = OdeeoBusiness.getAdType(audioType)
        if (!OdeeoBusiness.isInitSuccess()) {
            val msg = StringDecrypter.decrypt("", "")
            AnalyticsTracker.trackAudioAd(AdEventType.FAIL, adType, errorCode = 999999, errorMsg = msg)
            AdSdkManager.mWCommercialAdCallBack?.onAudioShowFail(audioType, msg)
            return
        }
        AnalyticsTracker.trackAudioAd(AdEventType.REQUEST, adType)
        // Only the two listed ad types are rejected at volume 0 or below; other audio types go on.
        if (OdeeoSDK.getDeviceVolumeLevel() <= 0f && (StringDecrypter.decrypt("", "") == adType || StringDecrypter.decrypt("", "") == adType)) {
            val msg = StringDecrypter.decrypt("", "")
            log(msg)
            AnalyticsTracker.trackAudioAd(AdEventType.FAIL, adType, errorCode = 999999, errorMsg = msg)
            AdSdkManager.mWCommercialAdCallBack?.onAudioShowFail(audioType, msg)
            return
        }
        // 检查是否已经有 audio 广告在播放
        if (hasAudioPlaying) {
            val msg = StringDecrypter.decrypt("", "")
            AnalyticsTracker.trackAudioAd(AdEventType.FAIL, adType, errorCode = 999999, errorMsg = msg)
            AdSdkManager.mWCommercialAdCallBack?.onAudioShowFail(audioType, msg)
            return
        }
        // For example, 60 becomes 70, 150 becomes 120, and 84 is kept.
        audioSize = size.coerceIn(70, 120)
        audioXOffset = xOffset
        audioYOffset = yOffset
        // If the activity reference has been cleared, the offsets keep the raw caller values with
        // no scaling or dp conversion.
        AdSdkManager.activityRef.get()?.let {
            val w = ScreenUtils.getWindowWidth(it)
            val h = ScreenUtils.getWindowHeight(it)

            // 传入偏移基于 750×1334
            // 转换为实际屏幕尺寸
            val isLandscape = ScreenUtils.isLandscapeMode(it)
            // Offsets are given on a 750-wide by 1334-high grid in portrait, and the axes swap in
            // landscape.
            val screenW = if (isLandscape) 1334 else 750
            val screenH = if (isLandscape) 750 else 1334
            // Multiplying before dividing keeps integer precision. For example, xOffset 375 on a
            // 1080 px portrait window gives 375*1080/750 = 540 px.
            audioXOffset = xOffset * w / screenW
            audioYOffset = yOffset * h / screenH

            // px2dp 转换
            audioXOffset = ScreenUtils.px2dp(audioXOffset, it)
            audioYOffset = ScreenUtils.px2dp(audioYOffset, it)
            log(StringDecrypter.decrypt("", "") + w + StringDecrypter.decrypt("", "") + h + StringDecrypter.decrypt("", "") + audioXOffset + StringDecrypter.decrypt("", "") + audioYOffset)
        }
        // 保存当前类型的位置参数
        audioPosMap[adType] = position
        // The position was saved before this check, so it is kept even when no cached ad exists;
        // the type is passed to showAdByCache as both arguments.
        if (AdCacheController.isCacheDone(adType)) {
            AdCacheController.showAdByCache(adType, adType)
        } else {
            val msg = StringDecrypter.decrypt("", "")
            AnalyticsTracker.trackAudioAd(AdEventType.FAIL, adType, errorCode = 999999, errorMsg = msg)
            AdSdkManager.mWCommercialAdCallBack?.onAudioShowFail(audioType, msg)
        }
    }

    /**
     * Stores the location, starts the refresh loop once, then picks an order from
     * ConfigManager.isAdmobBannerFirst: preferred cache, then the other cache, then a timed load
     * of the preferred source only, then failure.
     */
    fun showBannerAd(location: Int) {
        bannerLocation = location
        if (!bannerRefreshScheduled) {
            scheduleBannerRefresh()
        }

        val isAdmobBannerFirst: Boolean = ConfigManager.isAdmobBannerFirst()

        if (isAdmobBannerFirst) {
            log(StringDecrypter.decrypt("", ""))
            // Set before the checks and left true on the failure branch, so refreshBanner tries
            // again at the next tick.
            mAdmobBannerNeedShow = true
            when {
                // 【Admob】
                AdCacheController.isCacheDone(StringDecrypter.decrypt("", "")) -> {
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.showAdByCache(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                AdCacheController.isCacheDone(StringDecrypter.decrypt("", "")) -> {
                    log(StringDecrypter.decrypt("", ""))
                    // Flags are swapped so they name the source that is actually being shown.
                    mAdmobBannerNeedShow = false
                    mIsBannerNeedShow = true
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.showAdByCache(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                // Only the preferred source is loaded here, gated by InitChecker; the other branch
                // uses SdkInitChecker instead.
                InitChecker.isInitSuccess() -> {
                    // 【Admob】
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.loadAndShowLimitTime(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                else -> {
                    // Reached when neither cache is ready and the preferred SDK is not
                    // initialized: logs, calls onBannerShowFail, and tracks FAIL.
                    val errorMsg = StringDecrypter.decrypt("", "")
                    log(errorMsg)
                    AdSdkManager.mWCommercialAdCallBack?.onBannerShowFail(errorMsg)
                    AnalyticsTracker.trackBannerAd(AdEventType.FAIL)
                }
            }

        } else {
            log(StringDecrypter.decrypt("", ""))
            // Non-Admob-first order: this flag is set first and, as in the other branch, stays set
            // on failure.
            mIsBannerNeedShow = true
            when {
                AdCacheController.isCacheDone(StringDecrypter.decrypt("", "")) -> {
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.showAdByCache(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                // 【Admob】
                AdCacheController.isCacheDone(StringDecrypter.decrypt("", "")) -> {
                    log(StringDecrypter.decrypt("", ""))
                    // Flags flip to the Admob source because its cached banner is the one being
                    // shown.
                    mAdmobBannerNeedShow = true
                    mIsBannerNeedShow = false
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.showAdByCache(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                // Loads the non-Admob banner only when SdkInitChecker reports success.
                SdkInitChecker.isInitSuccess() -> {
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.loadAndShowLimitTime(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                else -> {
                    val errorMsg = StringDecrypter.decrypt("", "")
                    log(errorMsg)
                    AdSdkManager.mWCommercialAdCallBack?.onBannerShowFail(errorMsg)
                    AnalyticsTracker.trackBannerAd(AdEventType.FAIL)
                }
            }
        }
    }

    /**
     * 展示插页
     */
    fun showInterAd() {
        // Two passes over the configured order. The first shows the first cached type, skipping
        // one excluded name. The second loads the first type whose business is initialized, and it
        // does not skip that excluded name. An empty list or two failed passes end in the same
        // failure report.
        val interTypeList = ConfigManager.mInterRequestTypeList
        log(StringDecrypter.decrypt("", "") + Gson().toJson(interTypeList))

        var show = false
        var load = false

        // run only groups the block; each break leaves its own for loop, not run.
        run {
            if (interTypeList.isNotEmpty()) {
                for (position in interTypeList) {
                    val interType: String = AdTypeResolver.getAdTypeName(position)
                    // The type equal to this decrypted name is never shown from cache in this
                    // pass, only logged.
                    if (StringDecrypter.decrypt("", "") != interType) {
                        if (AdCacheController.isCacheDone(interType)) {
                            log(StringDecrypter.decrypt("", "") + interType + StringDecrypter.decrypt("", ""))
                            AdCacheController.showAdByCache(interType, StringDecrypter.decrypt("", ""))
                            show = true
                            break
                        } else {
                            AdLogger.log("", "", StringBuilder().append(StringDecrypter.decrypt("", "")).append(interType))
                        }
                    } else {
                        AdLogger.log("", "", StringBuilder().append(StringDecrypter.decrypt("", "")).append(interType))
                    }
                }

                // 缓存均未就绪时，按顺序请求已初始化平台的广告
                if (!show) {
                    for (position in interTypeList) {
                        val interType: String = AdTypeResolver.getAdTypeName(position)

                        // A type with no config bean, or whose business is absent from
                        // mBusinessMap, yields a null adBusiness; the == true check then treats it
                        // as not ready.
                        val adConfigBean = mConfigMap[interType]
                        val business = adConfigBean?.business
                        val adBusiness = business?.let { mBusinessMap[it] }
                        if (adBusiness?.isInitSuccess() == true) {
                            AdLogger.log("", "", StringBuilder().append(StringDecrypter.decrypt("", "")).append(interType))
                            AdCacheController.loadAndShowLimitTime(interType, StringDecrypter.decrypt("", ""))
                            load = true
                            break
                        }
                    }

                    // Reached when no cached ad was shown and no business was ready; the loading
                    // dialog is hidden as well as the failure being reported.
                    if (!load) {
                        val errorMsg = StringDecrypter.decrypt("", "")
                        log(errorMsg)
                        AdSdkManager.mWCommercialAdCallBack?.onInterstitialShowFail(errorMsg)
                        AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0f, 999999, errorMsg)
                        AdSdkManager.hideLoadingDialog()
                    }
                }
            } else {
                val errorMsg = StringDecrypter.decrypt("", "")
                log(errorMsg)
                AdSdkManager.mWCommercialAdCallBack?.onInterstitialShowFail(errorMsg)
                AnalyticsTracker.trackInterAd(AdEventType.FAIL, 0f, 999999, errorMsg)
                AdSdkManager.hideLoadingDialog()
            }
        }

        // Runs after every path, including a successful show or load, so an exception from it
        // reaches the caller after the ad was already requested.
        verifyCheckSign()
    }


    /**
     * An empty sdk_native_id fails at once without storing anything. Otherwise the location,
     * paddings and flag are stored before the cache and load checks, and the flag stays true on
     * the failure branch.
     */
    fun showNative(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        if (TextUtils.isEmpty(ConfigManager.sdk_native_id)) {
            val errorMsg: String = StringDecrypter.decrypt("", "")
            log(errorMsg)
            AdSdkManager.mWCommercialAdCallBack?.onNativeShowFail(errorMsg)
            AnalyticsTracker.trackAdNative(AdEventType.FAIL)
        } else {
            mNativeLocation = location
            mNativeLeftRightPadding = leftRightPadding
            mNativeTopBottomPadding = topBottomPadding
            mIsNeedShowNative = true

            when {
                AdCacheController.isCacheDone(StringDecrypter.decrypt("", "")) -> {
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.showAdByCache(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                // Used only when the native cache is not ready; it starts a timed load gated by
                // SdkInitChecker.
                SdkInitChecker.isInitSuccess() -> {
                    log(StringDecrypter.decrypt("", ""))
                    AdCacheController.loadAndShowLimitTime(StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""))
                }

                else -> {
                    val errorMsg: String = StringDecrypter.decrypt("", "")
                    log(errorMsg)
                    AdSdkManager.mWCommercialAdCallBack?.onNativeShowFail(errorMsg)
                    AnalyticsTracker.trackAdNative(AdEventType.FAIL)
                }
            }
        }
    }

    /**
     * 展示激励
     */
    fun showRewardAd() {
        // Same two-pass order as showInterAd, using the reward type list, its callback and
        // trackRVAd.
        val rvTypeList = ConfigManager.mRvRequestTypeList
        log(StringDecrypter.decrypt("", "") + Gson().toJson(rvTypeList))

        var show = false
        var load = false

        run {
            if (rvTypeList.isNotEmpty()) {
                for (position in rvTypeList) {
                    val rvType: String = AdTypeResolver.getAdTypeName(position)
                    // Types matching this decrypted name are logged and passed over in the cache
                    // pass only.
                    if (StringDecrypter.decrypt("", "") != rvType) {
                        if (AdCacheController.isCacheDone(rvType)) {
                            log(StringDecrypter.decrypt("", "") + rvType + StringDecrypter.decrypt("", ""))
                            AdCacheController.showAdByCache(rvType, StringDecrypter.decrypt("", ""))
                            show = true
                            break
                        } else {
                            AdLogger.log("", "", StringBuilder().append(StringDecrypter.decrypt("", "")).append(rvType))
                        }
                    } else {
                        AdLogger.log("", "", StringBuilder().append(StringDecrypter.decrypt("", "")).append(rvType))
                    }
                }

                // 缓存均未就绪时，按顺序请求已初始化平台的广告
                if (!show) {
                    for (position in rvTypeList) {
                        val rvType: String = AdTypeResolver.getAdTypeName(position)
                        // Looks up config bean, then business name, then AdBusiness; any missing
                        // link makes the type count as not initialized.
                        val adConfigBean = mConfigMap[rvType]
                        val business = adConfigBean?.business

                        val adBusiness = business?.let { mBusinessMap[it] }
                        if (adBusiness?.isInitSuccess() == true) {
                            AdLogger.log("", "", StringBuilder().append(StringDecrypter.decrypt("", "")).append(rvType))
                            AdCacheController.loadAndShowLimitTime(rvType, StringDecrypter.decrypt("", ""))
                            load = true
                            break
                        }
                    }

                    // Neither pass succeeded, so failure goes to onRewardVideoShowFail with code
                    // 999999 and the loading dialog is hidden.
                    if (!load) {
                        val errorMsg: String = StringDecrypter.decrypt("", "")
                        log(errorMsg)
                        AdSdkManager.mWCommercialAdCallBack?.onRewardVideoShowFail(errorMsg)
                        AnalyticsTracker.trackRVAd(AdEventType.FAIL, 0f, 999999, errorMsg)
                        AdSdkManager.hideLoadingDialog()
                    }
                }
            } else {
                val errorMsg: String = StringDecrypter.decrypt("", "")
                log(errorMsg)
                AdSdkManager.mWCommercialAdCallBack?.onRewardVideoShowFail(errorMsg)
                AnalyticsTracker.trackRVAd(AdEventType.FAIL, 0f, 999999, errorMsg)
                AdSdkManager.hideLoadingDialog()
            }
        }

        // Called after the show or load attempt as in showInterAd, so a failed check throws after
        // the request.
        verifyCheckSign()
    }


}
