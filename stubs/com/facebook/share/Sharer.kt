// Stand-in for Facebook share: the result of a share.
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
