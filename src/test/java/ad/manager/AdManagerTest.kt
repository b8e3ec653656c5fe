/*
 * Robolectric tests of AdManager using the real network classes. Each test starts the shared test
 * SDK, resets ad state, builds a live activity and registers a callback that records every event
 * as a string. Advancing the main looper drives timers, refreshes and delayed closes. Several show
 * calls end in IllegalArgumentException, and the tests expect it.
 */
package ad.manager

import analytics.PreferenceStore
import analytics.ScreenUtils
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.ad.odeeo.OdeeoBusiness
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import io.odeeo.sdk.AdPosition
import io.odeeo.sdk.AdUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import provider.BusinessProviderImpl
import sdk.config.ConfigManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    /**
     * A new instance for each test; assertions compare its recorded calls in order.
     */
    private val callBack = RecordingCallBack()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        TestSdk.start()
        // Clears ad state left by earlier tests, because AdManager and the business objects are
        // singletons.
        TestSdk.resetAds()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdSdkManager.registerSDKCallBack(activity, callBack)
    }

    private fun startNetworks() {
        // Every optional section is null; the only real value is the IronSource app key, and the
        // provider resolves network names.
        AdManager.init(activity, SDKConfig(null, null, null, AjConfig("", null), null, null, "is-key"), BusinessProviderImpl())
        // Lets the posted init work run before the test continues.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun interstitialAndRewardedFailUntilANetworkStartsThenTheLoadedAdShowsAndCloses() {
        ConfigManager.mInterRequestTypeList = arrayOf(2)
        ConfigManager.mRvRequestTypeList = arrayOf(1)
        // The loading dialog opened here must be dismissed by the failing interstitial, as the
        // assertion below checks.
        AdSdkManager.showLoadingDialog()
        // Before any network starts, the show records interFail and also throws.
        assertThrows(IllegalArgumentException::class.java) { AdManager.showInterAd() }
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed())
        assertThrows(IllegalArgumentException::class.java) { AdManager.showRewardAd() }
        // One failure for each show, and no show or close events.
        assertEquals(listOf("interFail", "rewardFail"), callBack.calls)

        startNetworks()
        callBack.calls.clear()
        // Resets the shown count, so the increment below is counted from zero.
        PreferenceStore.save(PreferenceStore.KEY_INTER_SHOWN_COUNT, 0)
        assertThrows(IllegalArgumentException::class.java) { AdManager.showInterAd() }
        ShadowLooper.idleMainLooper()
        // Once the network has started the interstitial opens, and it counts as a full-screen ad
        // until it closes.
        assertTrue(SplashManager.hasFullAdShowing)
        // One show adds one to the stored count.
        assertEquals(1, PreferenceStore.getInt(PreferenceStore.KEY_INTER_SHOWN_COUNT, 0))
        // Two seconds of looper time let the ad close; the close clears the flag and reaches the
        // host as interClose.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(SplashManager.hasFullAdShowing)
        assertEquals(listOf("interClose"), callBack.calls)
    }

    @Test
    fun bannerTriesAdmobOrIronSourceFirstFailsWhenNeitherStartedAndRefreshes() {
        // Without an AdMob banner id the banner goes to IronSource: its flag is set and AdMob's is
        // not.
        ConfigManager.sdk_banner_admob_id = ""
        AdManager.mIsBannerNeedShow = false
        AdManager.mAdmobBannerNeedShow = false
        AdManager.showBannerAd(0)
        assertTrue(AdManager.mIsBannerNeedShow && !AdManager.mAdmobBannerNeedShow)

        // With an id, AdMob is tried instead and the flags are reversed; neither network has
        // started, so each try reports bannerFail.
        ConfigManager.sdk_banner_admob_id = "admob-banner"
        AdManager.mIsBannerNeedShow = false
        AdManager.showBannerAd(0)
        assertTrue(AdManager.mAdmobBannerNeedShow && !AdManager.mIsBannerNeedShow)
        assertEquals(listOf("bannerFail", "bannerFail"), callBack.calls)
        ConfigManager.sdk_banner_admob_id = ""
        // With a 30-second refresh, the third show adds a third call and 31 seconds of looper time
        // add a fourth refresh attempt.
        ConfigManager.sdk_banner_refresh_second = 30
        AdManager.showBannerAd(0)
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertEquals(4, callBack.calls.size)
        // Hiding stops the refresh, so another 31 seconds add no call.
        AdManager.hideBannerAd()
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        // Restored so the refresh setting does not affect other tests.
        ConfigManager.sdk_banner_refresh_second = 0
        assertEquals(4, callBack.calls.size)
    }

    @Test
    fun nativeNeedsAnIdAndAStartedNetwork() {
        // Without a native id the show fails at once. With an id, the need flag is set even though
        // no network has started, and that show also fails.
        ConfigManager.sdk_native_id = ""
        AdManager.showNative(0, 0, 0)
        ConfigManager.sdk_native_id = "native-1"
        AdManager.showNative(1, 0, 0)
        assertTrue(AdManager.mIsNeedShowNative)
        // hideNative clears the need flag.
        AdManager.hideNative()
        assertFalse(AdManager.mIsNeedShowNative)
        assertEquals(listOf("nativeFail", "nativeFail"), callBack.calls)
        ConfigManager.sdk_native_id = ""
    }

    @Test
    fun nativeAdShowsOnTheContentRootIsReplacedByTheNextRefreshesAndHides() {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val ad = IsNativeAd()
        // The need flag must be set, or the show callback places nothing.
        AdManager.mIsNeedShowNative = true
        ad.load("native-1", null)
        // Six seconds of looper time let the load finish, so the ad is ready.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertTrue(ad.isReady())
        ad.show("")
        ShadowLooper.idleMainLooper()
        // Exactly one native layout sits on the content root after the first show.
        assertEquals(1, (0 until root.childCount).count { root.getChildAt(it) is NativeAdLayout })
        // the next native show: the new ad loads while the old one is on screen, and both its listener and the refresh show it
        AdManager.mNativeLeftRightPadding = 30
        ad.reLoadAd()
        shadowOf(Looper.getMainLooper()).runOneTask()
        ad.show("")
        ShadowLooper.idleMainLooper()
        val layouts = root.children.filterIsInstance<NativeAdLayout>().toList()
        // Only one layout is left, and it has the new padding of 30, so the old view was replaced
        // rather than stacked.
        assertEquals(listOf(30), layouts.map { it.paddingLeft })
        // After the swap the shown ad is held and the refresh timer is running.
        assertTrue(ad.nativeAd != null && ad.refreshTimer != null)
        ad.hideNative(true, null)
        ShadowLooper.idleMainLooper()
        // Hiding and idling remove every native layout from the root.
        assertEquals(0, (0 until root.childCount).count { root.getChildAt(it) is NativeAdLayout })
    }

    @Test
    fun audioChecksStartVolumeAndPlayingThenClampsSizeAndScalesOffsets() {
        val type = AdUnit.PlacementType.AudioIconAd
        // Before Odeeo starts, the show fails.
        AdManager.showAudioAd(type, AdPosition.BottomLeft, 200, 375, 667)
        OdeeoBusiness.init(activity, "odeeo-app")
        ShadowLooper.idleMainLooper()
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With the music volume at zero, the show fails.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        AdManager.showAudioAd(type, AdPosition.BottomLeft, 200, 375, 667)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // Other audio playing also makes the show fail.
        AdManager.hasAudioPlaying = true
        AdManager.showAudioAd(type, AdPosition.BottomLeft, 200, 375, 667)
        AdManager.hasAudioPlaying = false
        // These checks pass: size 200 is clamped to 120, and each offset is scaled by the window
        // size over 750 or 1334, then converted to dp. For example, on a window 1080 wide, 375
        // gives 540 px.
        AdManager.showAudioAd(type, AdPosition.TopRight, 200, 375, 667)
        assertEquals(120, AdManager.audioSize)
        assertEquals(ScreenUtils.px2dp(375 * ScreenUtils.getWindowWidth(activity) / 750, activity), AdManager.audioXOffset)
        assertEquals(ScreenUtils.px2dp(667 * ScreenUtils.getWindowHeight(activity) / 1334, activity), AdManager.audioYOffset)
        assertEquals(AdPosition.TopRight, AdManager.audioPosMap[""])
        // A size of 10 is raised to 70, the lower bound.
        AdManager.showAudioAd(type, AdPosition.TopRight, 10, 0, 0)
        assertEquals(70, AdManager.audioSize)
        // All five shows report audioFail; the last two fail after their size and offsets were
        // stored.
        assertEquals(List(5) { "audioFail:$type" }, callBack.calls)
    }
}
