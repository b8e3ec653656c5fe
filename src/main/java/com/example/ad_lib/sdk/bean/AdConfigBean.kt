/*
 * Mutable data class for one ad configuration entry; only adPosition is nullable, and it defaults
 * to an empty string.
 */
package com.example.ad_lib.sdk.bean

import crypto.StringDecrypter

data class AdConfigBean(
    var name: String,
    var type: String,
    var business: String,
    var adPosition: String? = ""
) {
    /**
     * Each field is appended after a StringDecrypter.decrypt result, and the text ends with ')'.
     */
    override fun toString(): String {
        return StringDecrypter.decrypt("", "") + name +
            StringDecrypter.decrypt("", "") + type +
            StringDecrypter.decrypt("", "") + business +
            StringDecrypter.decrypt("", "") + adPosition + ")"
    }
}
