/*
 * Mutable settings: a purchase flag, three nullable ProduceBean lists split by product kind, and
 * an optional key.
 */
package com.example.ad_lib.sdk.bean

data class GpConfig(
    var isNeedPurchase: Boolean,
    var consumableIds: List<ProduceBean>?,
    var nonConsumableIds: List<ProduceBean>?,
    var subscribeIds: List<ProduceBean>?,
    var adjust_event_key: String?
)
