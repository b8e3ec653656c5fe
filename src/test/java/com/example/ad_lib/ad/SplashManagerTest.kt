/*
 * Robolectric tests of SplashManager's choice to show, only preload or skip a splash ad. setUp
 * resets the SDK and ads, puts a live activity in activityRef and supplies one splash id. splash()
 * sets the config array, the stored counters and the full-screen flag, runs checkAndLoadSplash and
 * idles the main looper. The outcome is shown if the stored show count rose above what was saved,
 * otherwise loaded if isReady, otherwise skipped.
 */
package com.example.ad_lib.ad

import ad.manager.AdSdkManager
import ad.manager.TestSdk
import analytics.PreferenceStore
import android.app.Activity
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.ad_lib.ad.admob.AdmobBusiness
import com.example.ad_lib.sdk.bean.SplashIdBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sdk.config.ConfigManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashManagerTest {

    @Before
    fun setUp() {
        TestSdk.start()
        TestSdk.resetAds()
        // The activity is fully set up, so it is already resumed when activityRef is read.
        AdSdkManager.activityRef = java.lang.ref.SoftReference(Robolectric.buildActivity(Activity::class.java).setup().get())
        ConfigManager.mSplashIdList = listOf(SplashIdBean(1f, "splash-1"))
        // Tests default to a warm start; only the first-cold-start test turns this on.
        SplashManager.isColdStart = false
    }

    /** Applies the splash rules once; answers whether the splash was shown, only loaded, or skipped. */
    private fun splash(vararg config: Int, opened: Any = 0, shown: Int = 0, fullAdShowing: Boolean = false): String {
        // Clearing splashAd keeps a preload left by the previous call from making isReady true.
        TestSdk.setStatic(SplashManager::class.java, "splashAd", null)
        SplashManager.hasFullAdShowing = fullAdShowing
        ConfigManager.mSplashConfig = config.toTypedArray()
        PreferenceStore.save("", opened)
        PreferenceStore.save(PreferenceStore.KEY_SPLASH_SHOW_COUNT, shown)
        SplashManager.checkAndLoadSplash()
        ShadowLooper.idleMainLooper()
        return when {
            // The show count is checked first, so a splash that was both loaded and shown reports
            // shown.
            PreferenceStore.getInt(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0) > shown -> "shown"
            SplashManager.isReady() -> "loaded"
            else -> "skipped"
        }
    }

    @Test
    fun splashShowsOnceAdmobStartsOnAColdStartAndWhenTheAppComesBackToTheForeground() {
        ConfigManager.mSplashConfig = arrayOf(1, 0, 0, 0)
        PreferenceStore.save(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0)
        SplashManager.isBackground = false
        SplashManager.onStart(ProcessLifecycleOwner.get())
        ShadowLooper.idleMainLooper()
        // AdMob has not started yet, so nothing is shown and the count stays 0.
        assertEquals(0, PreferenceStore.getInt(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0))
        AdmobBusiness.init(AdSdkManager.activityRef.get()!!, "")
        // Advances the main looper's clock two seconds and runs every post that falls due, so the
        // splash waiting on AdMob's start is shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, PreferenceStore.getInt(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0))
        // onPause followed by onStart is a return from the background, which shows a second
        // splash.
        SplashManager.onPause(ProcessLifecycleOwner.get())
        SplashManager.onStart(ProcessLifecycleOwner.get())
        ShadowLooper.idleMainLooper()
        assertEquals(2, PreferenceStore.getInt(PreferenceStore.KEY_SPLASH_SHOW_COUNT, 0))
    }

    @Test
    fun splashFollowsTheSwitchRemoveAdsAndAFullScreenAdShowing() {
        // Cases in order: first value 0; opened saved as true; a full-screen ad showing; a config
        // of only three values; all four values set with nothing blocking, the only case that
        // shows.
        assertEquals("skipped", splash(0, 0, 0, 0))
        assertEquals("skipped", splash(1, 0, 0, 0, opened = true))
        assertEquals("skipped", splash(1, 0, 0, 0, fullAdShowing = true))
        assertEquals("skipped", splash(1, 0, 0))
        assertEquals("shown", splash(1, 0, 0, 0))
    }

    @Test
    fun splashFollowsTheForcedAndEveryKFrequenciesAndTheDailyCap() {
        // Second value 3: opened 2 only preloads, opened 4 shows. Third value 2: opened 2
        // preloads, opened 3 shows. Fourth value 2: with 2 already shown it skips, with 1 shown it
        // shows.
        assertEquals("loaded", splash(1, 3, 0, 0, opened = 2))
        assertEquals("shown", splash(1, 3, 0, 0, opened = 4))
        assertEquals("loaded", splash(1, 0, 2, 0, opened = 2))
        assertEquals("shown", splash(1, 0, 2, 0, opened = 3))
        assertEquals("skipped", splash(1, 0, 0, 2, shown = 2))
        assertEquals("shown", splash(1, 0, 0, 2, shown = 1))
    }

    @Test
    fun splashSkipsTheFirstColdStartAndTheClosedTestGroup() {
        SplashManager.isColdStart = true
        PreferenceStore.save(PreferenceStore.KEY_FIRST_COLD_START, true)
        // The first cold start is skipped and clears KEY_FIRST_COLD_START, so the identical call
        // right after shows.
        assertEquals("skipped", splash(1, 0, 0, 0, 1))
        assertFalse(PreferenceStore.getBoolean(PreferenceStore.KEY_FIRST_COLD_START, true))
        assertEquals("shown", splash(1, 0, 0, 0, 1))
        // With 100 in the seventh slot and opened saved as a string, the splash is skipped even
        // though the first value is 1.
        assertEquals("skipped", splash(1, 0, 0, 0, 0, 0, 100, opened = ""))
    }
}
