/*
 * Carries a single purchase type number, the payload that DataCheckResponse may hold.
 */
package com.example.ad_lib.sdk.bean

data class DataCheckBean(
    val purchase_type:Int
)
