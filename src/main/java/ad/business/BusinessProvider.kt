/*
 * Looks up an AdBusiness by name, answering null when there is none.
 */
package ad.business

import base.AdBusiness

interface BusinessProvider {
    fun getAdBusiness(name: String): AdBusiness?
}
