// Stand-in for Facebook share: a link to share, with an optional quote.
package com.facebook.share.model

import android.net.Uri

class ShareLinkContent private constructor(val contentUrl: Uri?, val quote: String?) {
    class Builder {
        private var url: Uri? = null
        private var quote: String? = null
        fun setContentUrl(url: Uri?) = apply { this.url = url }
        fun setQuote(quote: String?) = apply { this.quote = quote }
        fun build() = ShareLinkContent(url, quote)
    }
}
