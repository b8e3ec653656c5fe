/*
 * One main-looper Handler, also exposed as mainHandler, plus a cached thread pool for background
 * work.
 */
package analytics

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object AppHandler {
    val handler = Handler(Looper.getMainLooper())
    val mainHandler: Handler get() = handler
    private val threadPool = Executors.newCachedThreadPool()

    fun runOnUIThread(runnable: Runnable) {
        // On the main thread the runnable runs inline and finishes before this returns; elsewhere
        // it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }

    fun runOnThreadPool(runnable: Runnable) = threadPool.execute(runnable)
}
