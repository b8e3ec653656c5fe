// Stand-in for Facebook login: there is no Facebook app here. Login succeeds only when a test has
// set AccessToken.setCurrentAccessToken(..); otherwise it reports onError. Results come on the main looper.
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    /**
     * The callback manager is ignored and the callback is kept here and called directly, whereas
     * the real SDK delivers login results only through CallbackManager.onActivityResult.
     */
    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val cb = callback ?: return
        Handler(Looper.getMainLooper()).post {
            val token = AccessToken.getCurrentAccessToken()
            if (token != null) cb.onSuccess(LoginResult(token))
            else cb.onError(FacebookException("Facebook login is not available here"))
        }
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
