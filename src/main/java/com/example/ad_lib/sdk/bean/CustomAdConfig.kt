/*
 * Mutable data class holding one custom ad's text, image, video and link fields, plus a rating, a
 * weight and a minimum and maximum RAM value.
 */
package com.example.ad_lib.sdk.bean

data class CustomAdConfig(
    var adDescription: String,
    var adTitle: String,
    var appIconUrl: String,
    var appName: String,
    var backgroundUrl: String,
    var bannerUrl: String,
    var deepLink: String,
    var packName: String,
    var privacyUrl: String,
    var rating: Float,
    var videoUrl: String,
    var weight: Double,
    var minRam: Double,
    var maxRam: Double
)
