/*
 * A dialog whose only content is a ProgressBar. Because it cannot be cancelled by the user, only
 * code dismisses it.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** Modal spinner shown while a rewarded ad or a purchase loads. */
class LoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(ProgressBar(activity))
        setCancelable(false)
    }
}
