/*
 * Mutable data class pairing a token with an optional list of Long keys.
 */
package com.example.ad_lib.sdk.bean

import crypto.StringDecrypter

data class AjConfig(
    var token: String, var key: List<Long>?
) {
    /**
     * A null key list prints as "null".
     */
    override fun toString(): String {
        return StringDecrypter.decrypt("", "") + token +
            StringDecrypter.decrypt("", "") + key + ")"
    }
}
