// Stand-in for Facebook's share dialog: no Facebook app here, so show() reports onError on the main looper.
package com.facebook.share.widget

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val activity: Activity) {
    private var callback: FacebookCallback<Sharer.Result>? = null

    /**
     * The callback manager is ignored; the callback is kept here and called directly.
     */
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        this.callback = callback
    }

    fun show(content: ShareLinkContent) {
        val cb = callback ?: return
        Handler(Looper.getMainLooper()).post { cb.onError(FacebookException("Facebook app is not available here")) }
    }
}
