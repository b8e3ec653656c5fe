/*
 * Returns true only when the ready ad was placed. It clears isShowing first, then returns false
 * when nothing is ready, the host no longer wants a native ad, or no content view takes the
 * layout.
 */
package nativead

import ad.manager.AdManager
import android.app.Activity
import base.AdLoadType
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout

/** Runs once the old native view is gone: shows the ready ad on the content root, then starts the refresh timer. */
class NativeShowCallback(private val activity: Activity, private val ad: IsNativeAd) : (Boolean) -> Boolean {
    override fun invoke(cleaned: Boolean): Boolean {
        ad.isShowing = false
        val ready = ad.readyAd ?: return false
        // Checked only after the old view is gone, so a hide that arrived in the meantime leaves
        // nothing on screen.
        if (!AdManager.mIsNeedShowNative) return false
        val layout = NativeAdLayout(activity)
        layout.nativeAd = ready
        val lr = AdManager.mNativeLeftRightPadding
        val tb = AdManager.mNativeTopBottomPadding
        // Left and right share one value, as do top and bottom; for example lr 30 and tb 10 give
        // padding 30, 10, 30, 10.
        layout.setPadding(lr, tb, lr, tb)
        if (!ad.addToContent(layout, AdManager.mNativeLocation)) {
            ad.mAdListener?.onShowFail("no content view")
            return false
        }
        // The shown ad becomes nativeAd and the ready slot is emptied, so the next refresh loads
        // into an empty slot.
        ad.nativeAd = ready
        ad.readyAd = null
        ad.mAdLoadType = AdLoadType.NONE
        ad.mAdListener?.onShow()
        // The refresh timer starts only after a successful show.
        ad.startTimer()
        return true
    }
}
