/*
 * Pairs a code and message with one Data record, declared non-null.
 */
package com.example.ad_lib.sdk.bean

data class IpInfo(
    val code: Int,
    val `data`: Data,
    val msg: String
)
