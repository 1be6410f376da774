/*
 * Opens a URL with an ACTION_VIEW intent; NEW_TASK lets a context that is not an activity start
 * it.
 */
package com.callarel.acehl.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {
    /**
     * Opens the url in the browser.
     */
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
