/*
 * Immutable purchase record; orderId may be null, but the token may not.
 */
package com.example.ad_lib.sdk.models

data class PurchaseInfo(
    val productId: String,
    val orderId: String?,
    val purchaseToken: String
)
