/*
 * Robolectric tests of the analytics and helper classes. They cover records posted to a
 * CaptureServer, sharing through the activities it starts, vibration on the shadow
 * VibratorManager, and PausableTimer resuming after a pause. Each SDK test first calls
 * TestSdk.start, so AdSdkManager state from other tests is gone. Posted records arrive
 * asynchronously and out of sending order, so their types are compared sorted.
 */
package analytics

import ad.manager.AdSdkManager
import ad.manager.CaptureServer
import ad.manager.RecordingCallBack
import ad.manager.TestSdk
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.VibratorManager
import com.example.ad_lib.sdk.bean.ThinkingConfig
import com.example.ad_lib.sdk.enums.ShareMethod
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @Test
    fun eventsUserPropertiesAndPushIdsGoToTheServerAndThePermissionOnlyWhenItChanges() {
        val app = TestSdk.start()
        CaptureServer().use { server ->
            AnalyticsTracker.initThinkingAnalyticsSDK(app, ThinkingConfig("app-1", server.url))
            // The epoch can only format as 1970-01-01 00:00:00.000 when the configured time zone
            // is UTC.
            assertEquals("1970-01-01 00:00:00.000", AnalyticsTracker.getTimeByTimeMillis(0))
            PreferenceStore.save("", -1)
            // Three permission calls, one of them a repeat. Together with trackPushIds, the test
            // expects exactly four posted bodies: one track, two user_set and one
            // user_uniq_append.
            AnalyticsTracker.trackIsUploadPostPermission(true)
            AnalyticsTracker.trackIsUploadPostPermission(true)
            AnalyticsTracker.trackIsUploadPostPermission(false)
            AnalyticsTracker.trackPushIds(listOf("id-1", "id-2"))
            // next() takes bodies in arrival order, and asynchronous sends keep no order, which is
            // why the record types are sorted below.
            val bodies = (1..4).map { JSONObject(server.next()) }
            Thread.sleep(300)
            assertEquals("app-1", bodies[0].getString("#app_id"))
            val records = bodies.map { it.getJSONArray("data").getJSONObject(0) }
            assertEquals(listOf("track", "user_set", "user_set", "user_uniq_append"), records.map { it.getString("#type") }.sorted())
            val pushIds = records.first { it.getString("#type") == "user_uniq_append" }.getJSONObject("properties")
            assertEquals(listOf("id-1", "id-2"), pushIds.getJSONArray("").let { ids -> List(ids.length()) { ids.getString(it) } })
        }
    }

    @Test
    fun shareOpensTheSystemShareOrAChooserPerMethodAndReportsTheResult() {
        TestSdk.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callBack = RecordingCallBack()
        AdSdkManager.registerSDKCallBack(activity, callBack)
        val shadow = shadowOf(activity)

        AdSdkManager.shareMessage("hi", "https://game", ShareMethod.Type_System)
        // nextStartedActivityForResult takes the oldest recorded start off the list, so each share
        // is checked against the start it caused.
        val system = shadow.nextStartedActivityForResult
        // The same request code is passed to onActivityResult at the end, which is how the share
        // result reaches onShareCallBack.
        assertEquals(999999, system.requestCode)
        assertEquals("hi\nhttps://game", system.intent.getStringExtra(""))
        // A null package leaves the intent unbound to any one app, so the system picks the target.
        assertNull(system.intent.`package`)

        AdSdkManager.shareMessage("hi", "https://game", ShareMethod.Type_WhatsApp)
        assertEquals(Intent.ACTION_CHOOSER, shadow.nextStartedActivityForResult.intent.action)

        AdSdkManager.shareMessage("hi", "https://game", ShareMethod.Type_FaceBook)
        // The Facebook share completes only after the main looper is idled, so the looper runs
        // before its start is read.
        ShadowLooper.idleMainLooper()
        assertNull(shadow.nextStartedActivityForResult.intent.`package`)

        // The three starts record nothing themselves; only this result adds a callback, so calls
        // holds just share:true.
        AdSdkManager.onActivityResult(999999, Activity.RESULT_OK, null)
        assertEquals(listOf("share:true"), callBack.calls)
    }

    @Test
    fun vibrationRunsOnTheDefaultVibratorUntilCancelled() {
        val app = TestSdk.start()
        // The wrapper redirects one service name to the vibrator manager and passes every other
        // name through unchanged.
        val context = object : ContextWrapper(app) {
            override fun getSystemService(name: String): Any? =
                super.getSystemService(if (name == "") Context.VIBRATOR_MANAGER_SERVICE else name)
        }
        val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        VibratorHelper.vibrate(context, 500)
        assertTrue(vibrator.isVibrating)
        VibratorHelper.vibrateCancel(context)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun aPausedTimerGoesOnFromTheTimeItHadRun() {
        val fired = CountDownLatch(1)
        // Timeline: the timer runs 800 ms, is paused and is restarted. If the 800 ms are kept, 200
        // ms remain and the 600 ms wait succeeds; a restart from zero would need 1000 ms and time
        // out.
        val timer = PausableTimer(1000) { fired.countDown() }
        timer.start()
        Thread.sleep(800)
        timer.pause()
        timer.start()
        assertTrue(fired.await(600, TimeUnit.MILLISECONDS))
    }
}
