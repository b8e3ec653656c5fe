/*
 * Share targets: Type_System or one of four named apps.
 */
package com.example.ad_lib.sdk.enums

enum class ShareMethod {
    Type_System, Type_Messenger, Type_WhatsApp, Type_FaceBook, Type_Twitter
}
