/*
 * Pairs a code and message with a DataCheckBean payload that may be null.
 */
package com.example.ad_lib.sdk.bean

data class DataCheckResponse(
    val code: Int,
    val message: String,
    val data: DataCheckBean?
)
