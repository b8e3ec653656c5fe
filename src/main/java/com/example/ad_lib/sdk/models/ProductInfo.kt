/*
 * Immutable product details: id, title, description and price text.
 */
package com.example.ad_lib.sdk.models

data class ProductInfo(
    val productId: String,
    val title: String,
    val description: String,
    val price: String
)
