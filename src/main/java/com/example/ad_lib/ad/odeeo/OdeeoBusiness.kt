/*
 * Sets up the Odeeo audio-ad SDK and creates its four audio ad kinds. Initialization sets SDK log
 * verbosity from AdSdkManager.isOpenLog, registers an init listener and starts the SDK with the
 * app key. It then passes the Adjust advertising ID as an extended user ID and registers for
 * process lifecycle events, so the SDK is paused and resumed with the app. Revenue tracking keeps
 * a stored per-ad-type counter and reports each event with it.
 */
package com.example.ad_lib.ad.odeeo

import crypto.StringDecrypter
import ad.manager.AdSdkManager
import ad.manager.AdTypeResolver
import base.AdBusiness
import base.AdInstance
import audio.AudioBannerAd
import audio.AudioIconAd
import audio.AudioRewardedBannerAd
import audio.AudioRewardedIconAd
import audio.OdeeoInitListener
import analytics.AdEventType
import analytics.AdLogger
import analytics.AnalyticsTracker
import analytics.AppHandler
import analytics.PreferenceStore
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import io.odeeo.sdk.AdUnit
import io.odeeo.sdk.OdeeoSDK
import io.odeeo.sdk.common.LogLevel

object OdeeoBusiness : AdBusiness(), DefaultLifecycleObserver {

    override fun init(activity: Activity, appKey: String) {
        OdeeoSDK.setLogLevel(if (AdSdkManager.isOpenLog) LogLevel.Debug else LogLevel.None)
        AdLogger.log(StringDecrypter.decrypt("", "") + appKey)
        OdeeoSDK.setOnInitializationListener(OdeeoInitListener())
        OdeeoSDK.initialize(activity, appKey)
        // Adjust returns the ID through a callback, so setUserId may run after init returns, and
        // it accepts a null ID.
        Adjust.getAdid { setUserId(it) }
        AppHandler.runOnUIThread { ProcessLifecycleOwner.get().lifecycle.addObserver(this) }
    }

    private fun setUserId(adId: String?) {
        OdeeoSDK.setExtendedUserId(StringDecrypter.decrypt("", ""), adId)
    }

    override fun isInitSuccess() = OdeeoSDK.isInitialized()

    override fun createAudioIconAd(): AdInstance = AudioIconAd()
    override fun createAudioBannerAd(): AdInstance = AudioBannerAd()
    override fun createAudioRewardedIconAd(): AdInstance = AudioRewardedIconAd()
    override fun createAudioRewardedBannerAd(): AdInstance = AudioRewardedBannerAd()

    /**
     * Process-wide pause and resume are forwarded to OdeeoSDK so audio ads follow the app into the
     * background and back.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        AdLogger.log(StringDecrypter.decrypt("", ""))
        OdeeoSDK.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AdLogger.log(StringDecrypter.decrypt("", ""))
        OdeeoSDK.onResume()
    }

    /**
     * The when is an expression with no else, so these four branches must cover every
     * PlacementType value or the code would not compile.
     */
    fun getAdType(placementType: AdUnit.PlacementType): String = when (placementType) {
        AdUnit.PlacementType.AudioBannerAd -> StringDecrypter.decrypt("", "")
        AdUnit.PlacementType.AudioIconAd -> StringDecrypter.decrypt("", "")
        AdUnit.PlacementType.RewardedAudioBannerAd -> StringDecrypter.decrypt("", "")
        AdUnit.PlacementType.RewardedAudioIconAd -> StringDecrypter.decrypt("", "")
    }

    /**
     * The counter key joins a fixed prefix with the resolved type value, so each ad type counts on
     * its own. A missing key reads as 0, so the first event reports 1; with a stored 2, the index
     * becomes 3, is saved, and 3 is sent with the revenue.
     */
    fun trackAdRevenue(revenue: Double, adType: String, placementType: String) {
        val adFlag = AdTypeResolver.getAdTypeValue(adType)
        val adTypeKey: String = StringDecrypter.decrypt("", "") + adFlag
        val index = PreferenceStore.obtain().getInt(adTypeKey, 0) + 1
        PreferenceStore.obtain().save(adTypeKey, index)
        AnalyticsTracker.trackAudioAd(AdEventType.AUDIO_AD, adType, revenue, index)
    }
}
