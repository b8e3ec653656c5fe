/*
 * hideNative and destroy default to no-ops, so ads with nothing to hide or release can ignore
 * them.
 */
package base

/** One ad, as AdBusiness.create*Ad() makes it. */
interface AdInstance {
    fun getAdType(): String
    fun load(adPosition: String?, adListener: AdListener?)
    fun show(fromType: String)
    fun isReady(): Boolean
    fun hideNative(isNeedCloseCall: Boolean, cleanUpListener: ((Boolean) -> Boolean)?) {}
    fun destroy() {}
}
