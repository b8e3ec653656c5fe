/*
 * Mutable pair of a product id and its dollar price text.
 */
package com.example.ad_lib.sdk.bean

data class ProduceBean(var productId: String, var dollar_price: String)
