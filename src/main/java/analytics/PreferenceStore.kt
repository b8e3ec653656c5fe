/*
 * Reads and writes one SharedPreferences file named ad_sdk through AdSdkManager.mApplication.
 * Getters read from prefs.all and convert, so a stored value of another type yields text or the
 * default instead of throwing. obtain returns the object itself; the splash key is rebuilt from
 * the current date on every access.
 */
package analytics

import ad.manager.AdSdkManager
import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The SDK's SharedPreferences. Hidden keys are all "", so one key holds values of any type:
 * every getter answers any stored value without a ClassCastException.
 */
object PreferenceStore {
    const val KEY_INTER_SHOWN_COUNT = "inter_shown_count"
    /** Splashes shown today: the key carries the date, so the daily cap starts again each day. */
    val KEY_SPLASH_SHOW_COUNT: String get() = "splash_show_count_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    const val KEY_FIRST_COLD_START = "first_cool_start"

    /**
     * Looked up again on every access rather than held.
     */
    private val prefs: SharedPreferences
        get() = AdSdkManager.mApplication.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE)

    fun obtain(): PreferenceStore = this

    fun get(key: String, defValue: String): String = getString(key, defValue)

    /**
     * Any stored value comes back as its text: an Int 3 reads as "3".
     */
    fun getString(key: String, defValue: String): String = prefs.all[key]?.toString() ?: defValue

    /**
     * A String is parsed, so "7" reads 7 and "x" reads defValue; Long, Float and Boolean values
     * give defValue.
     */
    fun getInt(key: String, defValue: Int): Int = when (val value = prefs.all[key]) {
        is Int -> value
        is String -> value.toIntOrNull() ?: defValue
        else -> defValue
    }

    /**
     * Only a stored Boolean counts; the String "true" gives defValue.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.all[key] as? Boolean ?: defValue

    /**
     * Ints and Booleans keep their type; anything else, such as a Long, is stored as its string.
     */
    fun save(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // getter right after sees them.
        editor.apply()
    }
}
