/*
 * Robolectric tests of AdSdkManager's host-facing calls. They cover the licence refusal, the chain
 * from online config to consent to ad start, push extras and attribution, the interstitial rules,
 * the loading dialog and permission results. They also cover FCM, the process check, Facebook
 * info, log delivery, review and version. TestSdk.set changes state by name, and refusals show up
 * as IllegalArgumentException.
 */
package ad.manager

import analytics.PreferenceStore
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.Profile
import com.adjust.sdk.AdjustAttribution
import com.example.ad_lib.sdk.WLogListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import dialog.LoadingDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sdk.config.ConfigManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdSdkManagerTest {
    private val callBack = RecordingCallBack()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        TestSdk.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Sets the activity's intent before registering, because register reads the push extra from
     * it.
     */
    private fun register(intent: Intent = Intent()) {
        activity.intent = intent
        AdSdkManager.registerSDKCallBack(activity, callBack)
    }

    @Test
    fun initIsRefusedByTheLicenceAndAShowAfterItEndsInTheSameRefusal() {
        // With SDK init marked as not done, init is refused by the signing check and throws, and
        // the digest list it checked is left non-empty.
        TestSdk.set("sdkInitialized", false)
        assertThrows(IllegalArgumentException::class.java) { AdSdkManager.init(activity.application, false) }
        assertTrue(AdSdkManager.checkSignList!!.isNotEmpty())
        register()
        // An empty request list gives the show nothing to try; after the refusal it records
        // interFail and throws the same exception.
        ConfigManager.mInterRequestTypeList = arrayOf()
        assertThrows(IllegalArgumentException::class.java) { AdManager.showInterAd() }
        assertEquals(listOf("interFail"), callBack.calls)
    }

    @Test
    fun registerGoesFromTheOnlineConfigThroughConsentToTheAdStartWhichTheLicenceRefuses() {
        // Puts an empty JSON online config in place through reflection, so register runs the whole
        // chain.
        ConfigManager::class.java.getDeclaredField("infoConfig").apply { isAccessible = true }.set(null, "{}")
        register()
        // Idling runs the chain as far as the ad start, where the licence refusal throws out of
        // the looper.
        assertThrows(IllegalArgumentException::class.java) { ShadowLooper.idleMainLooper() }
        // Reset so the injected config does not affect other tests.
        ConfigManager::class.java.getDeclaredField("infoConfig").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun pushClickExtraIsHandedOnAtStartAndOnNewIntent() {
        // The extra is reported from the start intent and again from onNewIntent; an intent
        // without it reports nothing.
        register(Intent().putExtra("", "msg-1"))
        AdSdkManager.onNewIntent(Intent().putExtra("", "msg-2"))
        AdSdkManager.onNewIntent(Intent())
        assertEquals(listOf("push:msg-1", "push:msg-2"), callBack.calls)
    }

    @Test
    fun attributionBeforeTheCallbackIsRegisteredIsHandedOnAtRegister() {
        val handle = AdSdkManager::class.java.getDeclaredMethod("handleAttribution", AdjustAttribution::class.java)
        handle.isAccessible = true
        // Attribution that arrives before any callback is registered is stored, and registering
        // later reports adjust:true.
        handle.invoke(AdSdkManager, AdjustAttribution("spring", ""))
        assertEquals("spring", AdSdkManager.userPropertyCampaign)
        assertEquals("", AdSdkManager.userPropertyCreative)
        register()
        assertEquals(listOf("adjust:true"), callBack.calls)
    }

    @Test
    fun attributionTimesOutUnlessDestroyed() {
        register()
        // Eleven seconds of looper time let the timeout report adjust:false; after onDestroy a
        // second timeout reports nothing.
        AdSdkManager.scheduleAdjustTimeout()
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertEquals(listOf("adjust:false"), callBack.calls)
        AdSdkManager.scheduleAdjustTimeout()
        AdSdkManager.onDestroy()
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertEquals(listOf("adjust:false"), callBack.calls)
    }

    @Test
    fun adsAskedForBeforeTheAdStartFail() {
        register()
        // Before the ad start, the first interstitial and the rewarded show each fail, and the
        // second interstitial adds no call.
        AdSdkManager.showInterAd()
        AdSdkManager.showRewardAd()
        AdSdkManager.showInterAd()
        assertEquals(listOf("interFail", "rewardFail"), callBack.calls)
    }

    /**
     * Runs one interstitial after a forced ad start, with the given config array and shown count
     * and the last-show time cleared. A thrown refusal is recorded as "refused", so it shows up in
     * the returned list.
     */
    private fun interAfterAdStart(vararg config: Int, shown: Int = 0): List<String> {
        TestSdk.set("initAdDone", true)
        TestSdk.set("lastInterAdTime", 0L)
        ConfigManager.mInterConfig = config.toTypedArray()
        ConfigManager.mInterRequestTypeList = arrayOf()
        PreferenceStore.save(PreferenceStore.KEY_INTER_SHOWN_COUNT, shown)
        callBack.calls.clear()
        try {
            AdSdkManager.showInterAd()
        } catch (e: IllegalArgumentException) {
            callBack.calls += "refused"
        }
        return callBack.calls.toList()
    }

    @Test
    fun interstitialFollowsEachRuleOfTheOnlineConfig() {
        register()
        PreferenceStore.save("", 0)
        // Every row records interFail because no network is listed. With the stored value 5, a
        // third entry of 4 stops there while 7 goes on to be refused; with a fourth entry of 2,
        // shown 2 stops while shown 1 goes on.
        assertEquals(listOf("interFail"), interAfterAdStart(1, 0, 0))
        assertEquals(listOf("interFail"), interAfterAdStart(0, 0, 0, 0))
        assertEquals(listOf("interFail"), interAfterAdStart(1, 5, 0, 0))
        PreferenceStore.save("", 5)
        assertEquals(listOf("interFail"), interAfterAdStart(1, 0, 4, 0))
        assertEquals(listOf("interFail", "refused"), interAfterAdStart(1, 0, 7, 0))
        assertEquals(listOf("interFail"), interAfterAdStart(1, 0, 0, 2, shown = 2))
        assertEquals(listOf("interFail", "refused"), interAfterAdStart(1, 0, 0, 2, shown = 1))
    }

    @Test
    fun rewardedShowsTheLoadingDialogAndClosesItWhenNoNetworkCanLoad() {
        register()
        // After a forced ad start, with no rewarded network listed, the show opens the loading
        // dialog, dismisses it, reports rewardFail and throws.
        TestSdk.set("initAdDone", true)
        ConfigManager.mRvRequestTypeList = arrayOf()
        assertThrows(IllegalArgumentException::class.java) { AdSdkManager.showRewardAd() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && Shadows.shadowOf(dialog).hasBeenDismissed())
        assertEquals(listOf("rewardFail"), callBack.calls)
    }

    @Test
    fun notificationPermissionResultIsKept() {
        // A grant is stored as 1, and the later denial overwrites it with 0.
        AdSdkManager.onRequestPermissionsResult(999, arrayOf(""), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, PreferenceStore.getInt("", -1))
        AdSdkManager.onRequestPermissionsResult(999, arrayOf(""), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(0, PreferenceStore.getInt("", -1))
    }

    @Test
    fun fcmTokenFailureIsToldToTheHostOnlyWhenAsked() {
        register()
        // Only the call given true passes its failure on to the host.
        AdSdkManager.requestFCMToken(false)
        AdSdkManager.requestFCMToken(true)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("fcm:false"), callBack.calls)
    }

    @Test
    fun mainProcessIsTheAppsOwnProcess() {
        // Sends one lookup name to the activity service and passes every other name through.
        val context = object : ContextWrapper(activity.application) {
            override fun getSystemService(name: String): Any? =
                super.getSystemService(if (name == "") Context.ACTIVITY_SERVICE else name)
        }
        assertTrue(AdSdkManager.isMainProcess(context))
    }

    @Test
    fun facebookInfoIsEmptyUntilSomeoneSignsIn() {
        register()
        // Under test the login signs no one in, so the info stays empty until a current profile is
        // set.
        AdSdkManager.loginFB()
        ShadowLooper.idleMainLooper()
        assertEquals(FaceBookInfo("", "", ""), AdSdkManager.faceBookInfo)
        Profile.setCurrentProfile(Profile("42", "Ann", Uri.parse("https://pic")))
        assertEquals(FaceBookInfo("42", "Ann", "https://pic"), AdSdkManager.faceBookInfo)
        // Cleared so the profile does not affect other tests.
        Profile.setCurrentProfile(null)
    }

    @Test
    fun logLinesWrittenBeforeTheListenerReachItAndTheReviewFlowEnds() {
        val lines = ArrayList<String>()
        // The review runs before the listener is set, yet its log line still reaches the listener.
        AdSdkManager.requestReview(activity)
        AdSdkManager.setWLogListener(object : WLogListener {
            override fun onLog(msg: String) { lines += msg }
        })
        ShadowLooper.idleMainLooper()
        assertTrue("review flow done" in lines)
        assertEquals("1.0", AdSdkManager.getSDKVersionName(activity))
        // A short real-time wait lets the background id lookup finish before its value is checked.
        Thread.sleep(200)
        assertEquals("00000000-0000-0000-0000-000000000000", AdSdkManager.gaId)
    }
}
