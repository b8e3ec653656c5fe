/*
 * Fetches the Google advertising ID on the shared thread pool and keeps it in gaId, which stays
 * empty until a fetch succeeds.
 */
package analytics

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object AdvertisingIdProvider {
    @Volatile
    var gaId: String = ""

    fun getAdvertisingIdInfoAsync(context: Context) {
        AppHandler.runOnThreadPool(Runnable {
            try {
                // A null id is stored as empty; @Volatile makes the new value visible to other
                // threads.
                gaId = AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
                AdLogger.log("gaid: $gaId")
            } catch (e: Exception) {
                AdLogger.log("gaid failed: " + e.message)
            }
        })
    }
}
