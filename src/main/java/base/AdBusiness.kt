package base

import android.app.Activity
import android.content.Context

/** One ad network: starts it and makes its ads. */
abstract class AdBusiness {
    abstract fun init(activity: Activity, appKey: String)
    abstract fun isInitSuccess(): Boolean
    abstract fun createInsertAd(): AdInstance?
    abstract fun createNativeAd(): AdInstance?
    abstract fun createVideoAd(): AdInstance?
    abstract fun createBannerAd(): AdInstance?
    abstract fun createRewardAd(): AdInstance?
    abstract fun createCustomAd(): AdInstance?
    open fun createAudioIconAd(): AdInstance? = null
    open fun createAudioBannerAd(): AdInstance? = null
    open fun createAudioRewardedIconAd(): AdInstance? = null
    open fun createAudioRewardedBannerAd(): AdInstance? = null
    abstract fun destroy(context: Context)
}
