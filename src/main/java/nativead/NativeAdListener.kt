/*
 * Handles the load result of one LevelPlay native ad. On success the ad is kept as readyAd and
 * marked LOADED for the next show; on failure it goes to the ad's loadFailed.
 */
package nativead

import ad.manager.AdManager
import base.AdListener
import base.AdLoadType
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd

/** The LevelPlay native ad's listener for one IsNativeAd. */
class NativeAdListener(private val listener: AdListener?, private val ad: IsNativeAd) : LevelPlayNativeAd.Listener {
    override fun onAdLoaded(nativeAd: LevelPlayNativeAd) {
        // readyAd is kept apart from nativeAd, so the view on screen keeps its ad until
        // NativeShowCallback swaps the two.
        ad.readyAd = nativeAd
        ad.mAdLoadType = AdLoadType.LOADED
        listener?.onLoaded()
        // a refresh: a native ad is on screen, swap the new one in
        if (AdManager.mIsNeedShowNative && ad.nativeAd != null) ad.show("")
    }

    override fun onAdLoadFailed(nativeAd: LevelPlayNativeAd, msg: String) = ad.loadFailed(msg)
}
