/*
 * requestIpInfo sends one asynchronous GET through the shared config HTTP client. It parses the
 * body as IpInfo and saves the country abbreviation to the preference store. A network failure is
 * logged, other failures end silently, and nothing is retried, so the stored code keeps its last
 * value.
 */
package ipinfo

import analytics.AdLogger
import analytics.GsonUtils
import analytics.PreferenceStore
import com.example.ad_lib.sdk.bean.IpInfo
import crypto.StringDecrypter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import sdk.config.ConfigManager
import java.io.IOException

/** Country lookup: the answer is shaped like bean IpInfo; its country code is kept where AdSdkManager.countryCode reads it. */
object IpInfoManager {
    /** Address of the lookup service, a setting (system property `ad.ipinfo.url`). */
    var ipInfoUrl: String = System.getProperty("ad.ipinfo.url", "")

    fun requestIpInfo() {
        // With no address set, no request is made at all.
        if (ipInfoUrl.isEmpty()) {
            AdLogger.log("ip info: no address set")
            return
        }
        val request = Request.Builder().url(ipInfoUrl).get().build()
        ConfigManager.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AdLogger.log("ip info failed: " + e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status check, and only a successful reply with a
                // non-empty body goes on.
                val body = response.body?.string()
                if (!response.isSuccessful || body.isNullOrEmpty()) return
                // A failed parse, missing data or a missing abbreviation each return here without
                // saving anything.
                val countryCode = GsonUtils.fromJson(body, IpInfo::class.java)?.data?.nation_name_en_abbr ?: return
                PreferenceStore.obtain().save(StringDecrypter.decrypt("", ""), countryCode)
                AdLogger.log("country code: $countryCode")
            }
        })
    }
}
