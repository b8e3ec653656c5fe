/*
 * Shows a long, centred toast whose view is inflated from the library's custom layout, with the
 * text placed in its tv_toast view; the application from AdSdkManager serves as the context, so no
 * activity is needed.
 */
package analytics

import ad.manager.AdSdkManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.example.ad_lib.R

internal object ToastHelper {
    fun showToast(text: String) {
        val toast = Toast.makeText(AdSdkManager.mApplication, text, Toast.LENGTH_LONG)
        val toastRoot: View =
            LayoutInflater.from(AdSdkManager.mApplication).inflate(R.layout.wsdk_layout_toast_custom, null, false)
        val tv = toastRoot.findViewById<View>(R.id.tv_toast) as TextView
        tv.text = text
        toast.view = toastRoot
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
