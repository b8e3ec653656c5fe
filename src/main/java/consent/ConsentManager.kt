/*
 * Both paths end in one callback. After a successful update the form step runs, and any form error
 * is only logged. After a failed update the callback still fires. Either way the answer is
 * canRequestAds read at that moment, so an error never decides the answer by itself.
 */
package consent

import analytics.AdLogger
import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Consent (GDPR) through Google's User Messaging Platform.
 */
object ConsentManager {

    /**
     * Updates the consent info, shows the consent form if one is required,
     * then tells [callback] whether ads may be requested.
     */
    fun requestConsentInfoUpdate(activity: Activity, callback: (Boolean) -> Unit) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                if (formError != null) AdLogger.log("consent form: " + formError.message)
                callback(consentInformation.canRequestAds())
            }
        }, { error ->
            AdLogger.log("consent update: " + error.message)
            callback(consentInformation.canRequestAds())
        })
    }
}
