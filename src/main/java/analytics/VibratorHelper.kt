/*
 * Vibrates the device for a duration or a pattern, or stops it. It takes the default vibrator from
 * VibratorManager on API 31 and above and the Vibrator service below that, and each method repeats
 * that lookup before acting.
 */
package analytics

import crypto.StringDecrypter
import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

internal object VibratorHelper {

    /**
     * 手机震动
     *
     * @param context  上下文
     * @param duration 震动时间
     */
    fun vibrate(context: Context, duration: Long) {
        // VibratorManager exists only from Build.VERSION_CODES.S, so older devices take the
        // Vibrator service directly.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecrypter.decrypt("", ""))
                    as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecrypter.decrypt("", "")) as Vibrator
        }
        // duration is passed to Vibrator.vibrate as milliseconds.
        vibrator.vibrate(duration)
    }

    /**
     * 取消震动
     */
    fun vibrateCancel(context: Context) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecrypter.decrypt("", ""))
                    as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecrypter.decrypt("", "")) as Vibrator
        }
        // Only cancel is guarded; a failing stop is printed and ignored so callers never see it.
        try {
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 可重复的振动
     * 注意:需要 VIBRATE 权限
     *
     * @param context  context
     * @param pattern  自定义震动时长数组
     * 例：new long[]{1000, 2000, 3000, 4000}   表示手机静止1s-->震动2s-->静止3s-->震动4s
     * @param repeat 从 pattern 的该下标开始重复，-1 表示不重复
     */
    fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecrypter.decrypt("", ""))
                    as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecrypter.decrypt("", "")) as Vibrator
        }
        // Per the repeat rule above, repeat 0 loops the whole pattern until vibrateCancel is
        // called, while -1 plays it once.
        vibrator.vibrate(pattern, repeat)
    }
}
