// Stand-in for Play services' advertising id client (own code, plain): no Play services here,
// so the id is the zero id.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String?)

    /**
     * Returns at once on any thread, unlike Play services, which throws when this is called on the
     * main thread.
     */
    fun getAdvertisingIdInfo(context: Context) = Info("00000000-0000-0000-0000-000000000000")
}
