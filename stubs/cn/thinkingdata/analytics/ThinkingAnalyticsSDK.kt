// Stand-in for the ThinkingData analytics client (own code, a small working replacement):
// one project's instance; each call POSTs one record as JSON to <server_url>/sync, asynchronously;
// failures are logged and dropped.
package cn.thinkingdata.analytics

import android.content.Context
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ThinkingAnalyticsSDK internal constructor(private val config: TDConfig) {

    @Volatile internal var accountId: String? = null
    @Volatile internal var dynamicSuperProperties: (() -> JSONObject)? = null

    internal val distinctId: String by lazy {
        val prefs = config.context.getSharedPreferences("td_" + config.name, Context.MODE_PRIVATE)
        prefs.getString("distinct_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("distinct_id", it).apply()
        }
    }

    fun getTimeString(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply { timeZone = config.timeZone }.format(date)

    fun user_set(properties: JSONObject) = send("user_set", null, properties)

    fun user_setOnce(properties: JSONObject) = send("user_setOnce", null, properties)

    fun user_uniqAppend(properties: JSONObject) = send("user_uniq_append", null, properties)

    fun track(eventName: String, properties: JSONObject) = send("track", eventName, properties)

    private fun send(type: String, eventName: String?, properties: JSONObject) {
        try {
            val props = JSONObject()
            if (eventName != null) dynamicSuperProperties?.invoke()?.let { merge(props, it) }
            merge(props, properties)
            val record = JSONObject().put("#type", type)
            if (eventName != null) record.put("#event_name", eventName)
            record.put("#time", getTimeString(Date(TDAnalytics.now())))
                .put("#distinct_id", distinctId)
            accountId?.let { record.put("#account_id", it) }
            // Only the call's properties, plus dynamic super properties for track, are sent here;
            // ThinkingData also adds static super properties and preset ones such as #os and
            // #lib_version.
            record.put("properties", props)
            val body = JSONObject().put("#app_id", config.name).put("data", JSONArray().put(record)).toString()
            val request = Request.Builder()
                .url(config.serverUrl.trimEnd('/') + "/sync")
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            TDAnalytics.log("send $body")
            TDAnalytics.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    TDAnalytics.log("send failed, dropped: $e")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use { if (!it.isSuccessful) TDAnalytics.log("server answered ${it.code}, dropped") }
                }
            })
        } catch (e: Exception) {
            TDAnalytics.log("not sent, dropped: $e")
        }
    }

    private fun merge(into: JSONObject, from: JSONObject) {
        for (key in from.keys()) into.put(key, from.get(key))
    }
}
