/*
 * Holds the SDK's ad and tracking settings as process-wide fields with built-in defaults, and
 * fills them from a JSON config. requestInfoConfig fetches that config over HTTP with OkHttp,
 * allowing one call in flight and skipping new fetches for 30 minutes after a successful one. On
 * success, parseConfig reads each key in its own try block, so a missing or malformed key resets
 * only that field to its default. getInfoConfig() returns the downloaded text or falls back to a
 * bundled asset that is read once and cached. One WCallback registered through
 * getInfoConfig(callback) learns whether a config arrived, either at once or later from the
 * network callback.
 */
package sdk.config

import ad.manager.AdSdkManager
import ad.manager.AdManager
import analytics.AdLogger
import analytics.GsonUtils
import analytics.PreferenceStore
import analytics.AnalyticsTracker
import com.example.ad_lib.sdk.bean.BMSProduceList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList
import com.example.ad_lib.sdk.bean.WCallback
import com.google.gson.Gson
import crypto.StringDecrypter
import ipinfo.IpInfoManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

object ConfigManager {

    /**
     * parseConfig restores this default whenever the key is missing or unreadable, then calls
     * AnalyticsTracker.enableAutoTrack after setting it.
     */
    var mAutoTrackTypeList: Array<Int> = arrayOf(2,32)

    /**
     * parseConfig falls back to 1 when the key is missing.
     */
    var managerSwitch = 1
    var isShowUSPrivacy=0
    /**
     * The parsed array replaces this one whole, so after a config it has the JSON array's length,
     * not necessarily four entries.
     */
    var mInterConfig : Array<Int> = arrayOf(1,0,0,0)

    var mSplashConfig : Array<Int> = arrayOf(0,0,0,0,0,1,100)

    /**
     * Stays null until a config supplies a non-empty splash array. A parse failure leaves the
     * previous list untouched, unlike the other fields, which reset to defaults.
     */
    var mSplashIdList: List<SplashIdBean>? = null
    var taLogSwitch: Int = 0
    /**
     * Maps productId to dollar_price. When a product appears twice, the later entry overwrites the
     * earlier one.
     */
    val mBmsPriceHashMap = hashMapOf<String, String>()

    var mInterRequestTypeList: Array<Int> = arrayOf(2)

    /**
     * 横幅id
     */

    var sdk_banner_admob_id: String = ""

    var mRvRequestTypeList: Array<Int> = arrayOf(1)

    /**
     * 为空或包含首个横幅id时admob横幅优先
     */
    private var admobBannerFirstIds : Array<String>  = arrayOf()



    /**
     * Returns true only when a banner id is configured and either no first-ids are listed or the
     * value stored in PreferenceStore is among them. For example, with ids ["a","b"], a stored "b"
     * gives true, while the default "" gives false.
     */
    fun isAdmobBannerFirst():Boolean{//返回是否admob优先
        var firstBannerId = PreferenceStore.obtain().get(StringDecrypter.decrypt("", ""),"")
        if(sdk_banner_admob_id.isNotEmpty() && (admobBannerFirstIds.isEmpty() || admobBannerFirstIds.contains(firstBannerId))){
            return  true
        }else{
            return false
        }
    }
    /**
     * 横幅的刷新时间
     */

    var sdk_banner_refresh_second :Int = 0
    /**
     * Empty until a config supplies it; parseConfig registers it with AdManager only when it is
     * non-empty.
     */
    var sdk_native_id = ""
    var sdk_native_refresh_second = 60

    /**
     * 下载的配置
     */
    private var infoConfig: String? = null

    /**
     * Cached after the first read, even when the read failed and produced an empty string, so the
     * asset is opened at most once.
     */
    private var localInfoConfig: String? = null


    /**
     * Any empty download, including the "" written on failure, falls through to the bundled file.
     */
    fun getInfoConfig(): String? {
        if (infoConfig.isNullOrEmpty()) {
            return getLocalInfoConfig()
        }
        return infoConfig
    }

    /*
     *读取本地配置文件
     */
    fun getLocalInfoConfig(): String? {
        if (localInfoConfig == null) {
            val stringBuilder = StringBuilder()
            try {
                val inputStream = AdSdkManager.mApplication.resources.assets.open(StringDecrypter.decrypt("", ""))
                val reader = InputStreamReader(inputStream)
                val bf = BufferedReader(reader)
                var line: String?
                while ((bf.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }
                bf.close()
                reader.close()
                inputStream.close()
            } catch (e: IOException) {
                // On an IOException, whatever text was read before the error is still cached
                // below.
                e.printStackTrace()
            }
            localInfoConfig = stringBuilder.toString()
        }
        return localInfoConfig
    }

    /**
     * 解析下载的配置，解析失败的项使用默认值
     */
    private fun parseConfig(config: String?) {
        // With null or empty input, every field keeps its current value.
        if (config.isNullOrEmpty()) {
            return
        }
        try {
            // Each key is parsed from a fresh JSONObject. If the text is not valid JSON, every
            // block fails: the fields return to their defaults, the price map is cleared, and
            // mSplashIdList is kept.
            sdk_native_refresh_second = JSONObject(config).getInt(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            sdk_native_refresh_second = 60
            e.printStackTrace()
        }
        try {
            sdk_native_id = JSONObject(config).getString(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            sdk_native_id = ""
            e.printStackTrace()
        }
        if (sdk_native_id.isNotEmpty()) {
            AdManager.addNativeType(sdk_native_id)
        }
        try {
            sdk_banner_refresh_second = JSONObject(config).getInt(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            sdk_banner_refresh_second = 0
            e.printStackTrace()
        }
        try {
            sdk_banner_admob_id = JSONObject(config).getString(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            sdk_banner_admob_id = ""
            e.printStackTrace()
        }
        if (sdk_banner_admob_id.isNotEmpty()) {
            AdManager.addBannerAdmobType(sdk_banner_admob_id)
        }
        try {
            val jsonArray = JSONObject(config).getJSONArray(StringDecrypter.decrypt("", ""))
            admobBannerFirstIds = (0 until jsonArray.length()).map { jsonArray.getString(it) }.toTypedArray()
        } catch (e: Exception) {
            admobBannerFirstIds = arrayOf()
            e.printStackTrace()
        }
        try {
            isShowUSPrivacy = JSONObject(config).getInt(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            isShowUSPrivacy = 0
            e.printStackTrace()
        }
        // Runs on every parse, after isShowUSPrivacy has been set.
        IpInfoManager.requestIpInfo()
        try {
            managerSwitch = JSONObject(config).getInt(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            managerSwitch = 1
            e.printStackTrace()
        }
        try {
            taLogSwitch = JSONObject(config).getInt(StringDecrypter.decrypt("", ""))
        } catch (e: Exception) {
            taLogSwitch = 0
            e.printStackTrace()
        }
        try {
            val jsonArray = JSONObject(config).getJSONArray(StringDecrypter.decrypt("", ""))
            mInterConfig = (0 until jsonArray.length()).map { jsonArray.getInt(it) }.toTypedArray()
        } catch (e: Exception) {
            mInterConfig = arrayOf(1,0,0,0)
            e.printStackTrace()
        }
        try {
            val jsonArray = JSONObject(config).getJSONArray(StringDecrypter.decrypt("", ""))
            mSplashConfig = (0 until jsonArray.length()).map { jsonArray.getInt(it) }.toTypedArray()
        } catch (e: Exception) {
            mSplashConfig = arrayOf(0,0,0,0,0,1,100)
            e.printStackTrace()
        }
        try {
            val splashList = GsonUtils.fromJson(JSONObject(config).getJSONArray(StringDecrypter.decrypt("", "")).toString(), SplashIdList::class.java)
            if (!splashList.isNullOrEmpty()) {
                val splashIds = ArrayList<SplashIdBean>()
                for (item in splashList) {
                    // 每项为 [权重, id]
                    if (item.size == 2) {
                        val weight: String = item[0]
                        val id: String = item[1]
                        splashIds.add(SplashIdBean(weight.toFloat(), id))
                    }
                }
                // Sorted ascending by weight. For example, [["0.7","b"],["0.3","a"]] becomes a
                // (0.3) then b (0.7).
                mSplashIdList = splashIds.sortedWith(compareBy { it.weight })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val jsonArray = JSONObject(config).getJSONArray(StringDecrypter.decrypt("", ""))
            mRvRequestTypeList = (0 until jsonArray.length()).map { jsonArray.getInt(it) }.toTypedArray()
        } catch (e: Exception) {
            mRvRequestTypeList = arrayOf(1)
            e.printStackTrace()
        }
        try {
            val jsonArray = JSONObject(config).getJSONArray(StringDecrypter.decrypt("", ""))
            mInterRequestTypeList = (0 until jsonArray.length()).map { jsonArray.getInt(it) }.toTypedArray()
        } catch (e: Exception) {
            mInterRequestTypeList = arrayOf(2)
            e.printStackTrace()
        }
        try {
            val produceList = GsonUtils.fromJson(JSONObject(config).getJSONArray(StringDecrypter.decrypt("", "")).toString(), BMSProduceList::class.java)
            // The map is cleared only after the array has parsed; the catch clears it too, so a
            // failed read leaves it empty.
            mBmsPriceHashMap.clear()
            if (!produceList.isNullOrEmpty()) {
                for (bean in produceList) {
                    mBmsPriceHashMap[bean.productId] = bean.dollar_price
                }
            }
            AdLogger.log(StringDecrypter.decrypt("", "") + Gson().toJson(mBmsPriceHashMap))
        } catch (e: Exception) {
            AdLogger.log(StringDecrypter.decrypt("", "") + e.message)
            mBmsPriceHashMap.clear()
            e.printStackTrace()
        }
        try {
            val jsonArray = JSONObject(config).getJSONArray(StringDecrypter.decrypt("", ""))
            mAutoTrackTypeList = (0 until jsonArray.length()).map { jsonArray.getInt(it) }.toTypedArray()
        } catch (e: Exception) {
            mAutoTrackTypeList = arrayOf(2,32)
            e.printStackTrace()
        }
        // Called last, so the tracker sees the taLogSwitch and mAutoTrackTypeList values just set.
        AnalyticsTracker.checkTaLog()
        AnalyticsTracker.enableAutoTrack()
    }

    /** Address of the online config, a setting; its default is hidden. */
    var infoConfigUrl = StringDecrypter.decrypt("", "")
    /**
     * Set only after a successful response, so a failure does not start the 30-minute wait (1000 *
     * 60 * 30 = 1,800,000 ms).
     */
    private var lastRequestTime: Long = 0L
    /**
     * Blocks overlapping calls; both network callbacks clear it.
     */
    private var requesting = false


    fun requestInfoConfig()  {
        if (requesting) {
            return
        }
        if (System.currentTimeMillis() - lastRequestTime < 1000 * 60 * 30) {
            return
        }

        // Returns before the request starts, so requesting stays false and a later call can retry.
        val sdkConfig = AdSdkManager.sdkConfig?:return
        val requestConfig = sdkConfig.requestConfig?:return
        requesting = true
        val params = HashMap<String, String>()
        val application = AdSdkManager.mApplication
        // An empty version string is sent when the package info cannot be read.
        val versionName = try {
            val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        params[StringDecrypter.decrypt("", "")] = versionName
        params[StringDecrypter.decrypt("", "")] = requestConfig.app_name.trim()
        AdLogger.log(StringDecrypter.decrypt("", "") +versionName+StringDecrypter.decrypt("", "")+ requestConfig.app_name.trim())
        val url = appendParams(infoConfigUrl,params)
        val request = Request.Builder().url(url).get() // 默认就是GET请求，可以不写
            .build()
        // The request runs asynchronously, and the callbacks below run on an OkHttp thread, not
        // the caller's.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                requesting = false
                // Clearing the download makes getInfoConfig() use the bundled file, and the
                // pending flag lets a later getInfoConfig(callback) answer false at once.
                infoConfig =""
                infoConfigPending = true
                infoConfigCallback?.onCall(false)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                requesting = false
                // The flag is set before the checks, so every answer counts as pending, whatever
                // its status.
                infoConfig = response.body?.string().toString()
                infoConfigPending = true
                // A non-2xx status discards the body and leaves parsed fields unchanged.
                if (infoConfig == null || !response.isSuccessful) {
                    infoConfig =""
                    infoConfigCallback?.onCall(false)
                    return
                }
                lastRequestTime = System.currentTimeMillis()
                parseConfig(infoConfig)
                infoConfigCallback?.onCall(true)
            }
        })
    }

    /**
     * Each phase may take 5 s, and the whole call is capped at 10 s.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS) // 连接超时
        .writeTimeout(5, TimeUnit.SECONDS) // 写入超时
        .readTimeout(5, TimeUnit.SECONDS) // 读取超时
        .callTimeout(10, TimeUnit.SECONDS) // 整个调用超时
        .build()

    /**
     * Writes "?", then key, separator, value and a trailing separator for each pair, and finally
     * deletes the last character appended. With null or empty params, that character is the "?"
     * itself, so the url comes back unchanged.
     */
    fun appendParams(url: String, params: Map<String,String>?): String {
        val builder = StringBuilder()
        builder.append("$url?")
        if (params != null) {
            if (params.isNotEmpty()) {
                for (key in params.keys) {
                    builder.append(key).append(StringDecrypter.decrypt("", "")).append(params[key]).append(StringDecrypter.decrypt("", ""))
                }
            }
        }
        return builder.deleteCharAt(builder.length - 1).toString()
    }

    /**
     * Only one callback is held, and a new registration replaces the previous one.
     */
    private var infoConfigCallback: WCallback<Boolean>? = null
    private var infoConfigPending = false// true once the request has answered, with or without a config
    /**
     * If neither branch fires, the callback is invoked later by the network response.
     */
    fun getInfoConfig(callback: WCallback<Boolean>) {
        infoConfigCallback = callback
        if (!infoConfig.isNullOrEmpty()) {
            infoConfigCallback?.onCall(true)
        } else if (infoConfigPending) {
            infoConfigCallback?.onCall(false)
        }
    }

}
