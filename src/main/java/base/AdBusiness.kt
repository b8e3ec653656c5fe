/*
 * Each network subclass must start itself and report start-up, and overrides only the factories
 * for the ad kinds it supports. Every other factory answers null, which AdCacheController treats
 * as no ad for that type; destroy does nothing unless overridden.
 */
package base

import android.app.Activity
import android.content.Context

/** One ad network: starts it and makes its ads. */
abstract class AdBusiness {
    abstract fun init(activity: Activity, appKey: String)
    abstract fun isInitSuccess(): Boolean
    open fun createInsertAd(): AdInstance? = null
    open fun createNativeAd(): AdInstance? = null
    open fun createVideoAd(): AdInstance? = null
    open fun createBannerAd(): AdInstance? = null
    open fun createRewardAd(): AdInstance? = null
    open fun createCustomAd(): AdInstance? = null
    open fun createAudioIconAd(): AdInstance? = null
    open fun createAudioBannerAd(): AdInstance? = null
    open fun createAudioRewardedIconAd(): AdInstance? = null
    open fun createAudioRewardedBannerAd(): AdInstance? = null
    open fun destroy(context: Context) = Unit
}
