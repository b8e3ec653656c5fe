/*
 * Shared test fixtures. TestSdk resets AdSdkManager's private static fields through reflection and
 * then calls its init. RecordingCallBack logs each host callback as a short string. CaptureServer
 * is a loopback HTTP server that queues request bodies. Tests call TestSdk.start first so no flag,
 * timestamp, config, callback or log listener from an earlier test carries over. resetAds also
 * clears the ad networks' init flags and the AdManager and AdCacheController maps, so ad tests
 * begin with nothing started or cached.
 */
package ad.manager

import android.app.Application
import com.example.ad_lib.ad.admob.AdmobBusiness
import com.example.ad_lib.ad.ironSource.IsBusiness
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.sun.net.httpserver.HttpServer
import io.odeeo.sdk.AdUnit
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Starts the SDK as a game does: `init`, which the licence check refuses here, with AdSdkManager's state fresh. */
object TestSdk {
    fun start(): Application {
        // Each name must match a declared static field of AdSdkManager, or getDeclaredField throws
        // NoSuchFieldException and start fails before init.
        listOf("sdkInitialized", "initAdDone", "checkingPrivacy", "pendingAdjustCallback").forEach { set(it, false) }
        listOf("lastInterAdTime", "lastRewardAdTime", "lastNativeAdTime").forEach { set(it, 0L) }
        set("mSdkConfig", null)
        AdSdkManager.mWCommercialAdCallBack = null
        AdSdkManager.mWLogListener = null
        val app = RuntimeEnvironment.getApplication()
        // runCatching swallows whatever init throws, so a refused init still returns the
        // application and the test carries on with the reset state.
        runCatching { AdSdkManager.init(app, false) }
        return app
    }

    fun set(field: String, value: Any?) = setStatic(AdSdkManager::class.java, field, value)

    /**
     * Works only for static fields: Field.set with a null receiver throws NullPointerException on
     * an instance field. isAccessible lets private fields be written.
     */
    fun setStatic(owner: Class<*>, field: String, value: Any?) =
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)

    /** No ad network started and no ad cached. */
    fun resetAds() {
        setStatic(IsBusiness::class.java, "initDone", false)
        setStatic(AdmobBusiness::class.java, "initDone", false)
        (AdCacheController::class.java.getDeclaredField("slots").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        AdManager.mBusinessMap.clear()
        AdManager.mConfigMap.clear()
        AdManager.hasAudioPlaying = false
    }
}

/** The host's callback: records what the SDK tells it. */
class RecordingCallBack : WCommercialSDKCallBack {
    /**
     * Entries are appended in call order. Only some callbacks keep their arguments: a failed
     * purchase of no_ads is recorded as purchase:no_ads:false, while every fail message is
     * dropped.
     */
    val calls = ArrayList<String>()
    override fun onAdjustCallBack(isSuccess: Boolean) { calls += "adjust:$isSuccess" }
    override fun onPushMessageClick(message: String) { calls += "push:$message" }
    override fun onInterstitialShowFail(msg: String) { calls += "interFail" }
    override fun onInterstitialClose() { calls += "interClose" }
    override fun onRewardVideoShowFail(msg: String) { calls += "rewardFail" }
    override fun onRewardVideoClose(isRewarded: Boolean) { calls += "rewardClose:$isRewarded" }
    override fun onBannerShowFail(msg: String) { calls += "bannerFail" }
    override fun onNativeShowFail(msg: String) { calls += "nativeFail" }
    override fun onAudioShowFail(placementType: AdUnit.PlacementType, msg: String) { calls += "audioFail:$placementType" }
    override fun onShareCallBack(isSuccess: Boolean, msg: String?) { calls += "share:$isSuccess" }
    override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, msg: String?) { calls += "fcm:$isSuccess" }
    override fun onPurchaseCallBack(productId: String, isSuccess: Boolean, msg: String?) { calls += "purchase:$productId:$isSuccess" }
}

/** A local HTTP server that answers [answer] with [status] and keeps each request body. */
class CaptureServer(private val answer: String = "{}", private val status: Int = 200) : AutoCloseable {
    private val bodies = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the system pick a free port, so several servers can run at once; a backlog of 0
     * takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * Read after start, so it holds the port that was actually bound.
     */
    val url = "http://127.0.0.1:${server.address.port}"

    /**
     * Blocks up to 5 seconds for the next body in arrival order, and throws IllegalStateException
     * if none comes.
     */
    fun next(): String = bodies.poll(5, TimeUnit.SECONDS) ?: error("no request")

    /**
     * True when no request arrives within 500 ms; a body that does arrive is taken off the queue.
     */
    fun quiet() = bodies.poll(500, TimeUnit.MILLISECONDS) == null

    /**
     * stop(0) closes the server at once, without waiting for exchanges still in flight.
     */
    override fun close() = server.stop(0)
}
