/*
 * Asks Play for review info and, when it arrives, launches the review flow with it. A failed or
 * empty request is only logged, and the end of the flow is logged whether or not a review was
 * left.
 */
package review

import analytics.AdLogger
import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Google Play in-app review.
 */
object ReviewManager {

    fun requestReviewFlow(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            val reviewInfo = task.getResult()
            if (!task.isSuccessful || reviewInfo == null) {
                AdLogger.log("review request failed: " + task.getException()?.message)
                return@addOnCompleteListener
            }
            manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
                AdLogger.log("review flow done")
            }
        }
    }
}
