/*
 * Keeps one Slot per ad type, built lazily from AdManager.mConfigMap and the network in
 * AdManager.mBusinessMap, and drives its load, show and failure reporting. A Slot is both the ad's
 * AdListener and a Runnable posted on AppHandler.handler as the time limit of
 * loadAndShowLimitTime. Its showFrom field marks that a show is still owed; whichever of onLoaded,
 * onLoadFail or run sees it first clears it, so only one of them acts on that request. Failures
 * reach AdSdkManager.mWCommercialAdCallBack under the callback for the ad's kind and dismiss the
 * loading dialog. Every close reloads the slot, so the next show can come from the cache.
 */
package ad.manager

import analytics.AdEventType
import analytics.AdLogger
import analytics.AnalyticsTracker
import analytics.AppHandler
import analytics.PreferenceStore
import audio.AudioAd
import base.AdInstance
import base.AdListener
import base.BannerAd
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.ad.ironSource.IsInterstitialAd
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.ad.ironSource.IsRewardAd
import crypto.StringDecrypter

/** One ad per type (AdManager.mConfigMap's keys): loads, shows, and tells the host how it went. */
object AdCacheController {
    /** How long loadAndShowLimitTime waits for the load. */
    var showLimitMills = 10_000L
    /**
     * Keyed by type. A slot lasts until hideBannerAd drops banner slots, so each type reuses one
     * AdInstance and its load state.
     */
    private val slots = HashMap<String, Slot>()

    /**
     * Reads only existing slots, so asking never creates one; a type never loaded answers false.
     */
    fun isCacheDone(type: String) = slots[type]?.ad?.isReady() == true

    fun showAdByCache(type: String, fromType: String) {
        val slot = slots[type]
        // Unlike loadAndShowLimitTime this never builds a slot; with no slot, fail gets a null ad
        // and reports an interstitial failure.
        if (slot == null || !slot.ad.isReady()) fail(slot?.ad, "no cached ad: $type")
        else slot.ad.show(fromType)
    }

    /** Loads the ad of this type and shows it if it loads within showLimitMills; else the host's fail callback. */
    fun loadAndShowLimitTime(type: String, fromType: String) {
        // Builds the slot on first use. A type with no config, no network or no matching factory
        // fails at once.
        val slot = slot(type) ?: return fail(null, "no ad for type: $type")
        if (slot.ad.isReady()) return slot.ad.show(fromType)
        // Drops a limit still pending from an earlier call, so the new limit counts from now; a
        // second call before the load ends just replaces showFrom.
        AppHandler.handler.removeCallbacks(slot)
        slot.showFrom = fromType
        AppHandler.handler.postDelayed(slot, showLimitMills)
        // For AdBase ads a load already running is not restarted by beginLoad; that load's
        // callback or the posted limit settles the show.
        slot.load()
    }

    /** Loads every configured ad whose network has started. */
    fun preload() {
        // Types whose network has not reported isInitSuccess are skipped and wait for a later
        // preload call.
        AdManager.mConfigMap.forEach { (type, config) ->
            if (AdManager.mBusinessMap[config.business]?.isInitSuccess() == true) slot(type)?.load()
        }
    }

    fun hideBannerAd() {
        // Destroys each banner and drops its slot in one pass, so the next banner request builds a
        // fresh ad and view.
        slots.entries.removeAll { (_, slot) -> (slot.ad is BannerAd).also { if (it) slot.ad.destroy() } }
    }

    /**
     * Native slots stay cached; hideNative gets true for isNeedCloseCall and no cleanup listener.
     */
    fun hideNativeAd() = slots.values.forEach { if (it.ad is IsNativeAd) it.ad.hideNative(true, null) }

    /**
     * Returns the cached slot or builds one. config.type is compared with the decrypted names in
     * order and the first equal one picks the factory. A missing config, network, unmatched type
     * or null factory result gives null and caches nothing, so the lookup is tried again on every
     * call.
     */
    private fun slot(type: String): Slot? {
        slots[type]?.let { return it }
        val config = AdManager.mConfigMap[type] ?: return null
        val business = AdManager.mBusinessMap[config.business] ?: return null
        val ad = when (config.type) {
            StringDecrypter.decrypt("", "") -> business.createInsertAd()
            StringDecrypter.decrypt("", "") -> business.createRewardAd()
            StringDecrypter.decrypt("", "") -> business.createVideoAd()
            StringDecrypter.decrypt("", "") -> business.createBannerAd()
            StringDecrypter.decrypt("", "") -> business.createNativeAd()
            StringDecrypter.decrypt("", "") -> business.createCustomAd()
            StringDecrypter.decrypt("", "") -> business.createAudioIconAd()
            StringDecrypter.decrypt("", "") -> business.createAudioBannerAd()
            StringDecrypter.decrypt("", "") -> business.createAudioRewardedIconAd()
            StringDecrypter.decrypt("", "") -> business.createAudioRewardedBannerAd()
            else -> null
        } ?: return null
        return Slot(type, ad, config.adPosition).also { slots[type] = it }
    }

    /**
     * Logs, reports to the host under the callback for the ad's kind, and hides the loading
     * dialog. IsRewardAd is tested first; anything unmatched, including a null ad, counts as an
     * interstitial.
     */
    private fun fail(ad: AdInstance?, msg: String) {
        AdLogger.log(msg)
        val callBack = AdSdkManager.mWCommercialAdCallBack
        when (ad) {
            is IsRewardAd -> callBack?.onRewardVideoShowFail(msg)
            is BannerAd -> callBack?.onBannerShowFail(msg)
            is IsNativeAd -> callBack?.onNativeShowFail(msg)
            is AudioAd -> callBack?.onAudioShowFail(ad.placementType, msg)
            else -> callBack?.onInterstitialShowFail(msg)
        }
        AdSdkManager.hideLoadingDialog()
    }

    /** One type's ad and its listener; as a Runnable it is the load-and-show time limit. */
    private class Slot(val type: String, val ad: AdInstance, val adPosition: String?) : AdListener, Runnable {
        /**
         * Non-null while a loadAndShowLimitTime call still waits to show; holds the fromType to
         * pass on to show.
         */
        var showFrom: String? = null

        fun load() = ad.load(adPosition, this)

        /**
         * The limit fired first. With showLimitMills at 10000 and a load ending at 12 s, the host
         * hears the failure at 10 s, and at 12 s onLoaded finds showFrom null and only leaves the
         * ad cached.
         */
        override fun run() {
            if (showFrom == null) return
            showFrom = null
            fail(ad, "ad load time limit: $type")
        }

        override fun onLoad() = AdLogger.log("ad load: $type")

        /**
         * A load that ends while a show is owed cancels the limit and shows; with none owed the ad
         * just waits in the cache.
         */
        override fun onLoaded() {
            AdLogger.log("ad loaded: $type")
            val from = showFrom ?: return
            showFrom = null
            AppHandler.handler.removeCallbacks(this)
            ad.show(from)
        }

        /**
         * Load failures reach the host only when a show was owed; failures of preload loads are
         * just logged.
         */
        override fun onLoadFail(msg: String) {
            AdLogger.log("ad load failed: $type $msg")
            if (showFrom == null) return
            showFrom = null
            AppHandler.handler.removeCallbacks(this)
            fail(ad, msg)
        }

        /**
         * Full-screen kinds set SplashManager.hasFullAdShowing and dismiss the loading dialog.
         * Interstitials also raise the stored KEY_INTER_SHOWN_COUNT by one, so 4 becomes 5. Audio
         * marks AdManager.hasAudioPlaying.
         */
        override fun onShow() {
            AdLogger.log("ad shown: $type")
            when (ad) {
                is IsRewardAd -> {
                    fullScreenShown()
                    AnalyticsTracker.trackRVAd(AdEventType.AD_SHOW, 0f, 0, "")
                }
                is IsInterstitialAd -> {
                    fullScreenShown()
                    val store = PreferenceStore.obtain()
                    store.save(PreferenceStore.KEY_INTER_SHOWN_COUNT, store.getInt(PreferenceStore.KEY_INTER_SHOWN_COUNT, 0) + 1)
                    AnalyticsTracker.trackInterAd(AdEventType.AD_SHOW, 0f, 0, "")
                }
                is IsNativeAd -> AnalyticsTracker.trackAdNative(AdEventType.AD_SHOW)
                is AudioAd -> {
                    AdManager.hasAudioPlaying = true
                    AnalyticsTracker.trackAudioAd(AdEventType.AD_SHOW, type)
                }
                else -> AnalyticsTracker.trackBannerAd(AdEventType.AD_SHOW)
            }
        }

        /**
         * Clears the interstitial and audio showing flags before reporting, since onShow did not
         * run to set them.
         */
        override fun onShowFail(msg: String) {
            if (ad is IsInterstitialAd) SplashManager.hasFullAdShowing = false
            if (ad is AudioAd) AdManager.hasAudioPlaying = false
            fail(ad, msg)
        }

        /**
         * Clears the showing flags and tells the host of reward and interstitial closes; banner
         * and native closes get no host callback. Every kind then reloads, so the slot is
         * refilled.
         */
        override fun onClose(isRewarded: Boolean, msg: String) {
            AdLogger.log("ad closed: $type rewarded=$isRewarded")
            when (ad) {
                is IsRewardAd -> {
                    SplashManager.hasFullAdShowing = false
                    AdSdkManager.mWCommercialAdCallBack?.onRewardVideoClose(isRewarded)
                }
                is IsInterstitialAd -> {
                    SplashManager.hasFullAdShowing = false
                    AdSdkManager.mWCommercialAdCallBack?.onInterstitialClose()
                }
                is AudioAd -> AdManager.hasAudioPlaying = false
            }
            load()
        }

        private fun fullScreenShown() {
            SplashManager.hasFullAdShowing = true
            AdSdkManager.hideLoadingDialog()
        }
    }
}
