/*
 * Mutable holder of an id, a display name and an avatar URL.
 */
package com.example.ad_lib.sdk.bean

data class FaceBookInfo(var id: String, var name: String, var avatarUrl: String)
