/*
 * Opens the URL that UrlBuilder returns for the "feedback" key, passing it in a view intent to
 * whichever app can show it.
 */
package com.lanvenix.rei.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import unnamed.UrlBuilder

class FeedbackHelper {

    companion object {

        @JvmStatic
        fun openFeedback(context: Context) {
            val url = UrlBuilder.getUrlForKey("feedback")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        }

    }

}
