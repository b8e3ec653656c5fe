/*
 * Mutable data class naming a business, with an app key that defaults to empty.
 */
package com.example.ad_lib.sdk.bean

import crypto.StringDecrypter

data class BusinessBean(
    var name: String,
    var appKey: String = ""
) {
    /**
     * The text ends with ')' after appKey.
     */
    override fun toString(): String {
        return StringDecrypter.decrypt("", "") + name +
            StringDecrypter.decrypt("", "") + appKey + ")"
    }
}
