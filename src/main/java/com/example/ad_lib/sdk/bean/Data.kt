/*
 * Holds location fields for one IP address; IpInfo carries one as its data.
 */
package com.example.ad_lib.sdk.bean

data class Data(
    val city: String,
    val district: String,
    val global: String,
    val ip_address: String,
    val nation: String,
    val nation_name_en: String,
    val nation_name_en_abbr: String,
    val province: String
)
