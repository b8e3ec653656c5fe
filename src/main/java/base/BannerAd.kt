/*
 * Subclasses build and tear down the network's view; readiness is just the LOADED state, which the
 * subclass reaches through AdBase.loaded.
 */
package base

import ad.manager.AdManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import crypto.StringDecrypter

/** A banner: its view loads off screen; show puts it on the content root at AdManager.bannerLocation. */
abstract class BannerAd : AdBase() {
    private var view: View? = null

    /** Makes the banner view and starts its load. */
    abstract fun createView(activity: Activity, adPosition: String?): View

    abstract fun destroyView(view: View)

    override fun getAdType() = StringDecrypter.decrypt("", "")

    override fun isReady() = mAdLoadType == AdLoadType.LOADED

    override fun load(adPosition: String?, adListener: AdListener?) {
        val activity = beginLoad(adPosition, adListener) ?: return
        // The view is kept from creation on, before any load result, and show adds whatever view
        // exists.
        view = createView(activity, adPosition)
        adListener?.onLoad()
    }

    override fun show(fromType: String) {
        val v = view
        // Fails when no view exists or no activity content root can be found.
        if (v != null && addToContent(v, AdManager.bannerLocation)) mAdListener?.onShow() else mAdListener?.onShowFail("no banner")
    }

    /**
     * Takes the view off screen, lets the subclass release it, and resets to NONE so a later load
     * starts over.
     */
    override fun destroy() {
        view?.let { (it.parent as? ViewGroup)?.removeView(it); destroyView(it) }
        view = null
        mAdLoadType = AdLoadType.NONE
    }
}
