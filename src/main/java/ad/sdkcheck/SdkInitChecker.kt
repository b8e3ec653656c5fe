/*
 * Forwards to IsBusiness.isInitSuccess and keeps no state of its own.
 */
package ad.sdkcheck

import com.example.ad_lib.ad.ironSource.IsBusiness

/** Has IronSource started? */
object SdkInitChecker {
    fun isInitSuccess() = IsBusiness.isInitSuccess()
}
