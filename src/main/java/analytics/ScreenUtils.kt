/*
 * Screen size, orientation and pixel-to-dp conversion read from the resources' display metrics.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

object ScreenUtils {
    fun getWindowWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getWindowHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    fun isLandscapeMode(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Rounds to nearest: 151 px at density 2 is 75.5, and adding 0.5 truncates to 76.
     */
    fun px2dp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
