package com.example.ad_lib.sdk.bean

/**
 * A single-method callback, so it can be written as a lambda that receives one value of T.
 */
fun interface WCallback<T> {
    fun onCall(value: T)
}
