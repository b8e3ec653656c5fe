/*
 * A splash id paired with a float weight.
 */
package com.example.ad_lib.sdk.bean

data class SplashIdBean(var weight: Float, var splashId: String)
