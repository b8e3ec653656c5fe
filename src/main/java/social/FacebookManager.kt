/*
 * loginFaceBook starts the SDK if needed, creates a new CallbackManager, registers login callbacks
 * on it and starts a public_profile login. Success only fetches the profile, so getFaceBookInfo
 * shows data once the SDK has set a current profile. The login callbacks fire only when the host
 * passes the activity result to mCallbackManager.
 */
package social

import analytics.AdLogger
import android.app.Activity
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook login and the signed-in user's info.
 */
object FacebookManager {

    var mCallbackManager: CallbackManager? = null

    fun loginFaceBook(activity: Activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity)
        }
        val callbackManager = CallbackManager.Factory.create()
        // Each login replaces the stored manager, so the host must pass results to the newest one.
        mCallbackManager = callbackManager
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                AdLogger.log("facebook login success")
                Profile.fetchProfileForCurrentAccessToken()
            }

            override fun onCancel() {
                AdLogger.log("facebook login cancel")
            }

            override fun onError(error: FacebookException) {
                AdLogger.log("facebook login error: " + error.message)
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    fun getFaceBookInfo(): FaceBookInfo {
        // With no current profile, all three fields come back empty.
        val profile = Profile.getCurrentProfile() ?: return FaceBookInfo("", "", "")
        // A null id, name or picture each fall back to an empty string.
        return FaceBookInfo(profile.id ?: "", profile.name ?: "", profile.pictureUri?.toString() ?: "")
    }
}
