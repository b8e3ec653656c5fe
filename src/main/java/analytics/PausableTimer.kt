/*
 * Runs an action once after delayMillis of running time, not counting paused time: start launches
 * a coroutine that waits out the rest, pause cancels it and adds the time run so far to
 * elapsedTime, and stop cancels but keeps elapsedTime.
 */
package analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PausableTimer(private val delayMillis: Long, private val action: () -> Unit) {

    private var job: Job? = null
    private var elapsedTime = 0L // 记录已消耗的时间
    private var startTime = 0L

    fun pause() {
        if (job?.isActive == true) {
            job?.cancel()
            elapsedTime += System.currentTimeMillis() - startTime
        }
    }

    fun start() {
        if (job?.isActive == true) {
            return
        }
        startTime = System.currentTimeMillis()
        job = CoroutineScope(Dispatchers.Default).launch {
            // E.g. with delayMillis 5000 and a pause after 2000 ms, the next start waits 3000 ms;
            // a negative remainder is clamped to 0.
            val remainingTime = delayMillis - elapsedTime
            delay(remainingTime.takeIf { it >= 0 } ?: 0)

            // action runs on a Dispatchers.Default worker thread, not the main thread.
            action()
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
