// Stand-in for the Facebook SDK profile: nobody's profile unless a test's own call sets it
// (test hook: Profile.setCurrentProfile, as in the real API). No server: fetching keeps what is set.
package com.facebook

import android.net.Uri

class Profile(val id: String?, val name: String?, val pictureUri: Uri?) {
    companion object {
        private var current: Profile? = null

        @JvmStatic
        fun getCurrentProfile(): Profile? = current

        /** Test hook: the signed-in user's profile (null: nobody). */
        @JvmStatic
        fun setCurrentProfile(profile: Profile?) {
            current = profile
        }

        @JvmStatic
        fun fetchProfileForCurrentAccessToken() {}
    }
}
