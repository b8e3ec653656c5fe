// Stand-in for the Facebook SDK core: init flag, callbacks, access token. Nobody is signed in
// unless a test's own call says so (test hook: AccessToken.setCurrentAccessToken, as in the real API).
package com.facebook

import android.content.Context
import android.content.Intent

object FacebookSdk {
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun sdkInitialize(context: Context) {
        initialized = true
    }
}

open class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** No Facebook activity answers here, so no result is ever handled. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

class AccessToken(val token: String, val userId: String) {
    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        /** Test hook: a test signs someone in (or out with null). */
        @JvmStatic
        fun setCurrentAccessToken(token: AccessToken?) {
            current = token
        }
    }
}
