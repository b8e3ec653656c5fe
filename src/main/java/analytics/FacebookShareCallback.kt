/*
 * Handles the outcome of the Facebook SDK share dialog opened by ShareHelper. Success and cancel
 * are logged, passed to the optional AdSdkManager share callback and tracked under
 * ShareHelper.shareType, while an error retries the same text and link as a system share.
 */
package analytics

import crypto.StringDecrypter
import ad.manager.AdSdkManager
import android.app.Activity
import com.example.ad_lib.sdk.enums.ShareMethod.Type_System
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

internal class FacebookShareCallback(private val activity: Activity, private val shareText: String, private val shareUrl: String) : FacebookCallback<Sharer.Result> {

    override fun onCancel() {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AdSdkManager.mWCommercialAdCallBack?.onShareCallBack(false, null)
        AnalyticsTracker.trackSDKShareFail(ShareHelper.shareType, StringDecrypter.decrypt(
            "", ""))
    }

    override fun onError(error: FacebookException) {

        AdLogger.log(StringDecrypter.decrypt("", "") + error.message)
        // No callback is notified here; the retry tracks a fresh request under the system type.
        ShareHelper.shareMessage(activity, shareText, shareUrl, Type_System)
    }

    override fun onSuccess(result: Sharer.Result) {
        AdLogger.log(StringDecrypter.decrypt("", ""))
        AdSdkManager.mWCommercialAdCallBack?.onShareCallBack(true, null)
        AnalyticsTracker.trackSDKShareSuccess(ShareHelper.shareType)
    }

}
