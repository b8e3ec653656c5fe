// Stand-in for Firebase Cloud Messaging: there is no Firebase here, so the token task fails.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {
    fun getToken(): Task<String> = Task(null, IllegalStateException("Firebase is not available here"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
