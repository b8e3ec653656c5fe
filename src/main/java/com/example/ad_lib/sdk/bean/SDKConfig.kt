/*
 * Startup settings, all mutable. ajConfig and isAppKey must be present, while every other section
 * may be null. OdeeoConfig holds an app id and four optional placement ids.
 */
package com.example.ad_lib.sdk.bean

data class SDKConfig(
    var fool: List<String>?,
    var thConfig: ThinkingConfig?,
    var gpConfig: GpConfig?,
    var ajConfig: AjConfig,
    var requestConfig: RequestConfig?,
    var odeeoConfig: OdeeoConfig?,
    var isAppKey: String
)

data class RequestConfig(var app_name: String)

data class OdeeoConfig(
    var app_id: String?,
    var audio_icon_placement_id: String?,
    var audio_banner_placement_id: String?,
    var audio_rewarded_icon_placement_id: String?,
    var audio_rewarded_banner_placement_id: String?
)
