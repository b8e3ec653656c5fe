/*
 * Shares a text and link through a chosen app and reports the outcome to analytics and to the
 * AdSdkManager share callback. shareMessage stores the method and tracks the request. It then
 * opens either the Facebook SDK share dialog, answered through FacebookShareCallback, or an intent
 * started with shareRequestCode. The host activity must pass its onActivityResult here for either
 * path to report. shareType reads the last stored method, so a newer share changes the type
 * tracked for an older one's result.
 */
package analytics

import crypto.StringDecrypter
import ad.manager.AdSdkManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.enums.ShareMethod.Type_FaceBook
import com.example.ad_lib.sdk.enums.ShareMethod.Type_Messenger
import com.example.ad_lib.sdk.enums.ShareMethod.Type_System
import com.example.ad_lib.sdk.enums.ShareMethod.Type_Twitter
import com.example.ad_lib.sdk.enums.ShareMethod.Type_WhatsApp
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

internal object ShareHelper {


    /**
     * Replaced on each Facebook share and null before the first, in which case onActivityResult
     * forwards nothing.
     */
    private var callbackManager: CallbackManager? = null

    private var shareMethod = Type_System
    private const val shareRequestCode = 999999
    /**
     * E.g. Type_WhatsApp gives 1 and Type_System 4; this is the type number sent to analytics.
     */
    val shareType: Int
        get() {
            return when (shareMethod) {
                Type_System->4
                Type_Messenger-> 0
                Type_WhatsApp -> 1
                Type_FaceBook -> 2
                Type_Twitter -> 3
            }
        }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        // Results with shareRequestCode come from the intent path; they are logged with resultCode
        // and reported as success.
        if (requestCode == shareRequestCode) {
            AdLogger.log(StringDecrypter.decrypt("", "") + resultCode)
            AdSdkManager.mWCommercialAdCallBack?.onShareCallBack(true, null)
            AnalyticsTracker.trackSDKShareSuccess(shareType)
        }
    }

    fun shareMessage(activity: Activity, shareText: String, shareUrl: String, method: ShareMethod) {
        this.shareMethod = method
        // Storing the method first makes this request, and its later result, tracked under the new
        // type.
        AnalyticsTracker.trackSDKShareRequest(shareType)
        if (method == Type_FaceBook) {
            try {
                if (!FacebookSdk.isInitialized()) {
                    FacebookSdk.sdkInitialize(activity);
                }
                callbackManager = CallbackManager.Factory.create()
                val shareLinkContent = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setQuote(shareText)
                    .build()
                val shareDialog = ShareDialog(activity)
                shareDialog.registerCallback(callbackManager!!, FacebookShareCallback(activity, shareText, shareUrl))
                shareDialog.show(shareLinkContent)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure building or showing the dialog retries as a system share, which
                // takes the intent branch and cannot loop back here.
                shareMessage(activity, shareText, shareUrl, Type_System)
            }
        } else {
            val sharingIntent = Intent()
            sharingIntent.action = StringDecrypter.decrypt("", "")
            val text = "$shareText\n$shareUrl"
            sharingIntent.putExtra(StringDecrypter.decrypt("", ""), text)
            sharingIntent.type = StringDecrypter.decrypt("", "")
            sharingIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            //查询该app是否在手机中安装
            var isInstall = 1
            val pkgName = when (method) {
                Type_Messenger -> StringDecrypter.decrypt("", "")
                Type_WhatsApp -> StringDecrypter.decrypt("", "")
                Type_FaceBook -> StringDecrypter.decrypt("", "")
                Type_Twitter -> StringDecrypter.decrypt("", "")
                Type_System ->null
            }
            // getPackageInfo throws NameNotFoundException when the target app is absent, the only
            // case that clears isInstall.
            try {
                //获取包管理器
                val pm: PackageManager = activity.packageManager
                if (pkgName != null) {
                    //通过包管理器获取指定包名应用程序的信息
                    pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                isInstall = 0
            }
            // For an installed app, or for Type_System where pkgName is null and setPackage leaves
            // the intent open to any app, the intent is started directly; if no activity accepts
            // it, the chooser is used.
            if (isInstall != 0) {
                try {
                    sharingIntent.setPackage(pkgName)
                    activity.startActivityForResult(sharingIntent, shareRequestCode)
                } catch (e: Exception) {
                    activity.startActivityForResult(Intent.createChooser(sharingIntent, StringDecrypter.decrypt("", "")), shareRequestCode)
                }
            } else {
                activity.startActivityForResult(Intent.createChooser(sharingIntent, StringDecrypter.decrypt("", "")), shareRequestCode)
            }
        }
    }
}
