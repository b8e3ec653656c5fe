// Stand-in for the Odeeo audio-ad SDK (own code, plain): no ad network here. initialize() succeeds
// on the main looper; an ad unit's fetch() makes an ad available on the main looper; a shown ad
// plays, then ends a second later (a rewarded one rewards first). The device volume is the music
// stream's (AudioManager STREAM_MUSIC current / max). No revenue is made up: onRevenue is only
// called by whoever drives the listener.
package io.odeeo.sdk

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import io.odeeo.sdk.common.LogLevel

object OdeeoSDK {
    interface InitializationListener {
        fun onInitializationSucceeded()
        fun onInitializationFailed(msg: String)
    }

    internal val main = Handler(Looper.getMainLooper())
    private var listener: InitializationListener? = null
    private var context: Context? = null
    private var initialized = false

    fun setLogLevel(level: LogLevel) {}

    fun setOnInitializationListener(listener: InitializationListener) {
        this.listener = listener
    }

    fun initialize(activity: Activity, appKey: String) {
        context = activity.applicationContext
        main.post { initialized = true; listener?.onInitializationSucceeded() }
    }

    fun setExtendedUserId(key: String, id: String?) {}

    fun isInitialized() = initialized

    fun onPause() {}

    fun onResume() {}

    fun getDeviceVolumeLevel(): Float {
        val am = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 0f
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return if (max <= 0) 0f else am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
    }
}

enum class AdPosition { TopLeft, TopCenter, TopRight, CenterLeft, Centered, CenterRight, BottomLeft, BottomCenter, BottomRight }

class AdUnit(val activity: Activity, val placementType: PlacementType, val placementId: String) {
    enum class PlacementType { AudioBannerAd, AudioIconAd, RewardedAudioBannerAd, RewardedAudioIconAd }

    interface Listener {
        fun onAvailabilityChanged(available: Boolean)
        fun onShow()
        fun onShowFailed(msg: String)
        fun onReward()
        fun onClose()
        fun onRevenue(revenue: Double)
    }

    var listener: Listener? = null
    var position = AdPosition.BottomLeft
        private set
    var xOffset = 0
        private set
    var yOffset = 0
        private set
    var size = 0
        private set
    private var available = false

    fun setPosition(position: AdPosition, xOffset: Int, yOffset: Int) {
        this.position = position
        this.xOffset = xOffset
        this.yOffset = yOffset
    }

    fun setSize(size: Int) {
        this.size = size
    }

    fun fetch() {
        OdeeoSDK.main.post { available = true; listener?.onAvailabilityChanged(true) }
    }

    fun isAdAvailable() = available

    fun showAd() {
        if (!available) {
            OdeeoSDK.main.post { listener?.onShowFailed("no ad available") }
            return
        }
        available = false
        OdeeoSDK.main.post { listener?.onShow() }
        OdeeoSDK.main.postDelayed({
            if (placementType == PlacementType.RewardedAudioBannerAd || placementType == PlacementType.RewardedAudioIconAd) listener?.onReward()
            listener?.onClose()
        }, 1000)
    }
}
