/*
 * Implemented by whoever loads an ad; onClose also tells whether a reward was earned.
 */
package base

/** What an ad reports to whoever loads it. */
interface AdListener {
    /** A load was asked of the network. */
    fun onLoad()
    fun onLoaded()
    fun onLoadFail(msg: String)
    fun onShow()
    fun onShowFail(msg: String)
    fun onClose(isRewarded: Boolean, msg: String)
}
