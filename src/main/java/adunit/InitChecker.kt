/*
 * Forwards to AdmobBusiness.isInitSuccess and keeps no state of its own.
 */
package adunit

import com.example.ad_lib.ad.admob.AdmobBusiness

/** Has AdMob started? */
object InitChecker {
    fun isInitSuccess() = AdmobBusiness.isInitSuccess()
}
