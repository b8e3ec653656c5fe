// Stand-in for Google Play services Tasks: a task that is already complete (a result or an
// exception); each complete-listener is called on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(private val result: T?, private val exception: Exception? = null) {
    val isSuccessful: Boolean get() = exception == null

    /**
     * Gives null when the task failed, where the real Task throws a RuntimeExecutionException.
     */
    fun getResult(): T? = result

    fun getException(): Exception? = exception

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}
