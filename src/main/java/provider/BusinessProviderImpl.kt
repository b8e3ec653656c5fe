/*
 * Returns the IronSource, AdMob or Odeeo singleton for a matching name, or null for any other
 * name. Every call hands back the same objects, not new ones.
 */
package provider

import ad.business.BusinessProvider
import base.AdBusiness
import com.example.ad_lib.ad.admob.AdmobBusiness
import com.example.ad_lib.ad.ironSource.IsBusiness
import com.example.ad_lib.ad.odeeo.OdeeoBusiness
import crypto.StringDecrypter

/** The businesses of AdManager.init by name (names are hidden: the first match wins). */
class BusinessProviderImpl : BusinessProvider {
    override fun getAdBusiness(name: String): AdBusiness? = when (name) {
        StringDecrypter.decrypt("", "") -> IsBusiness
        StringDecrypter.decrypt("", "") -> AdmobBusiness
        StringDecrypter.decrypt("", "") -> OdeeoBusiness
        else -> null
    }
}
