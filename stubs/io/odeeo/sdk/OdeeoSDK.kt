// Stand-in for the Odeeo audio-ad SDK (own code, plain): initialize() succeeds and fetch() makes an ad
// available on the main looper; a shown ad plays, then ends a second later (a rewarded one rewards first);
// no revenue is made up. The device volume is the music stream's (STREAM_MUSIC current / max).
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
    /**
     * Position, offsets and size are only stored and nothing is drawn, whereas the real SDK places
     * the ad's banner or icon by them.
     */
    var position = AdPosition.BottomLeft
    var xOffset = 0
    var yOffset = 0
    var size = 0
    private var available = false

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
