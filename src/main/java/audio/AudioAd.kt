/*
 * Each load makes a new Odeeo AdUnit for the placement id and fetches; the unit reports back
 * through AdUnit.Listener. Availability becomes AdBase's loaded or loadFailed, show places the
 * unit using AdManager's audio settings, and reward and close fold into one onClose carrying
 * whether a reward came. No load time-out is armed here.
 */
package audio

import ad.manager.AdManager
import analytics.AdLogger
import base.AdBase
import base.AdListener
import base.AdLoadType
import com.example.ad_lib.ad.odeeo.OdeeoBusiness
import io.odeeo.sdk.AdPosition
import io.odeeo.sdk.AdUnit

/** An Odeeo audio ad of one placement type, over one AdUnit; the placement id is the ad position. */
abstract class AudioAd(val placementType: AdUnit.PlacementType) : AdBase(), AdUnit.Listener {
    private var adUnit: AdUnit? = null
    private var rewarded = false

    override fun getAdType() = OdeeoBusiness.getAdType(placementType)

    override fun isReady() = adUnit?.isAdAvailable() == true

    override fun load(adPosition: String?, adListener: AdListener?) {
        // Returns when already ready, loading, or without an activity; onLoad is reported only
        // after a fetch really starts.
        val activity = beginLoad(adPosition, adListener) ?: return
        // A null position becomes an empty placement id.
        adUnit = AdUnit(activity, placementType, adPosition ?: "").also {
            it.listener = this
            it.fetch()
        }
        adListener?.onLoad()
    }

    /** Plays at AdManager's position, offsets and size for this type. */
    override fun show(fromType: String) {
        // Without a unit the failure goes to the listener like any other show failure.
        val unit = adUnit ?: return onShowFailed("no audio ad")
        // Types missing from AdManager.audioPosMap play at the bottom left.
        unit.position = AdManager.audioPosMap[getAdType()] ?: AdPosition.BottomLeft
        unit.xOffset = AdManager.audioXOffset
        unit.yOffset = AdManager.audioYOffset
        unit.size = AdManager.audioSize
        // Reset per show so a reward from an earlier show is not carried into this close.
        rewarded = false
        unit.showAd()
    }

    override fun onAvailabilityChanged(available: Boolean) {
        // Losing availability is a load failure only while a load is pending; a LOADED ad that
        // turns unavailable keeps its state, and isReady reads the unit.
        if (available) loaded() else if (mAdLoadType == AdLoadType.LOADING) loadFailed("no audio ad")
    }

    override fun onShow() {
        // Once shown the state returns to NONE.
        mAdLoadType = AdLoadType.NONE
        mAdListener?.onShow()
    }

    override fun onShowFailed(msg: String) {
        mAdListener?.onShowFail(msg)
    }

    override fun onReward() {
        rewarded = true
    }

    override fun onClose() {
        // The ad type travels as onClose's msg.
        mAdListener?.onClose(rewarded, getAdType())
    }

    /** A paid impression. */
    override fun onRevenue(revenue: Double) {
        AdLogger.log("audio ad revenue: $revenue")
        // Revenue is reported with the ad type and the placement type's name.
        OdeeoBusiness.trackAdRevenue(revenue, getAdType(), placementType.name)
    }
}
