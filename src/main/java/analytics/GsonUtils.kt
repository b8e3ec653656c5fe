/*
 * Parses JSON into the given class, using a new Gson on each call.
 */
package analytics

import com.google.gson.Gson

object GsonUtils {
    fun <T> fromJson(json: String, classOfT: Class<T>): T? = Gson().fromJson(json, classOfT)
}
