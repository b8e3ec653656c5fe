/*
 * Open generic wrapper for a response: a numeric code, an optional message and an optional payload
 * of type T.
 */
package com.example.ad_lib.sdk.bean

import crypto.StringDecrypter

open class BaseResponseBean<T> {
    /**
     * Neither constructor sets the payload, so it stays null until assigned.
     */
    var data: T? = null
    /**
     * The no-argument constructor leaves this at 0.
     */
    var code: Int = 0
    var message: String? = null

    constructor()

    constructor(code: Int, msg: String?) {
        this.code = code
        this.message = msg
    }

    override fun toString(): String {
        return StringDecrypter.decrypt("", "") + code +
            StringDecrypter.decrypt("", "") + message +
            StringDecrypter.decrypt("", "") + data + ")"
    }
}
