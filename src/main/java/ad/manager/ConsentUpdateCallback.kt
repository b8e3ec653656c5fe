/*
 * Receives the consent result and starts the ad networks at most once, guarded by a shared
 * BooleanRef.
 */
package ad.manager

import analytics.AdLogger
import android.app.Activity
import kotlin.jvm.internal.Ref

/** Consent answered: once ads may be requested, start the ad networks. */
internal class ConsentUpdateCallback(
    private val canShowAd: Ref.BooleanRef,
    private val activity: Activity
) : (Boolean) -> Unit {
    override fun invoke(canRequestAds: Boolean) {
        AdLogger.log("consent: canRequestAds=$canRequestAds")
        // Skips when ads may not be requested, when an earlier call already set canShowAd, or when
        // the activity is destroyed.
        if (!canRequestAds || canShowAd.element || activity.isDestroyed) return
        canShowAd.element = true
        AdSdkManager.initAd()
    }
}
