/*
 * A runnable example of a host game. ExampleApplication starts the SDK when the app is created.
 * ExampleActivity registers a callback that prints every SDK event, forwards its lifecycle,
 * results and new intents to AdSdkManager, and asks for an interstitial once created. ExampleHost
 * builds that activity under Robolectric with ExampleApplication as the app, so
 * Application.onCreate runs before the activity's. It then idles the main looper so posted SDK
 * work runs, and takes the activity through pause, stop and destroy so the teardown hooks run too.
 */
package example

import ad.manager.AdSdkManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import io.odeeo.sdk.AdUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The game's Application: starts the SDK as a game would. Here the licence check refuses this unsigned app. */
class ExampleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Only IllegalArgumentException is caught: an init refused that way just prints its
        // reason, while any other exception still fails onCreate.
        try {
            AdSdkManager.init(this, true)
        } catch (e: IllegalArgumentException) {
            println("init refused by the licence check: $e")
        }
    }
}

/** The game's Activity: registers its callback, hands its lifecycle to the SDK and asks for one interstitial. */
class ExampleActivity : Activity() {
    /**
     * Each override only prints its arguments, so the console shows which callbacks fired and with
     * what values.
     */
    private val callback = object : WCommercialSDKCallBack {
        override fun onAdjustCallBack(isSuccess: Boolean) = println("onAdjustCallBack($isSuccess)")
        override fun onPushMessageClick(message: String) = println("onPushMessageClick($message)")
        override fun onInterstitialShowFail(msg: String) = println("onInterstitialShowFail(\"$msg\")")
        override fun onInterstitialClose() = println("onInterstitialClose()")
        override fun onRewardVideoShowFail(msg: String) = println("onRewardVideoShowFail(\"$msg\")")
        override fun onRewardVideoClose(isRewarded: Boolean) = println("onRewardVideoClose($isRewarded)")
        override fun onBannerShowFail(msg: String) = println("onBannerShowFail(\"$msg\")")
        override fun onNativeShowFail(msg: String) = println("onNativeShowFail(\"$msg\")")
        override fun onAudioShowFail(placementType: AdUnit.PlacementType, msg: String) =
            println("onAudioShowFail($placementType, \"$msg\")")
        override fun onShareCallBack(isSuccess: Boolean, msg: String?) = println("onShareCallBack($isSuccess, $msg)")
        override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, msg: String?) =
            println("onFCMTokenCallBack($isSuccess, $token, $msg)")
        override fun onPurchaseCallBack(productId: String, isSuccess: Boolean, msg: String?) =
            println("onPurchaseCallBack($productId, $isSuccess, $msg)")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before showInterAd, so a failure or close from that request has a callback to
        // report to.
        AdSdkManager.registerSDKCallBack(this, callback)
        println("asking for an interstitial")
        AdSdkManager.showInterAd()
    }

    override fun onResume() {
        super.onResume()
        // The SDK is told after super.onResume here, but before super in onPause and onDestroy, so
        // each call sees the activity already in its new state or still in its old one.
        AdSdkManager.onResume(this)
    }

    override fun onPause() {
        AdSdkManager.onPause(this)
        super.onPause()
    }

    @Deprecated("Activity API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, results from activities the SDK starts, such as its share
        // sheet, never reach onShareCallBack.
        AdSdkManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Forwarded so that intents delivered to the running activity reach the SDK as well.
        AdSdkManager.onNewIntent(intent)
    }

    override fun onDestroy() {
        AdSdkManager.onDestroy()
        super.onDestroy()
    }
}

/** Starts the example under Robolectric: `mvn -B test -Dtest=ExampleHost`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleHost {
    @Test
    fun start() {
        // setup runs create, start, postCreate, resume and visible, so onCreate asks for the
        // interstitial and onResume reaches the SDK.
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // Pausing and destroying fire the onPause and onDestroy calls into AdSdkManager.
        controller.pause().stop().destroy()
    }
}
