package com.callarel.acehl.http.exception

import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.Toaster
import java.io.IOException

object ExceptionUtils {

    /**
     * A failed request: a network fault shows the network toast, anything else the no-data toast.
     */
    fun handleException(t: Throwable?) {
        LogUtil.logError("request failed: $t")
        if (t is IOException) Toaster.showNetworkIssueToast() else Toaster.showNormalToast(R.string.common_response_failed)
    }

    /**
     * The server's message, or the app's own text for the code when the server sent none, shown
     * to the user as a toast.
     */
    fun mapServiceErrorToDescription(code: Int, msg: String): String =
        msg.ifEmpty { ApiResults.errorMessages[code.toString()] ?: "" }.also { Toaster.showNormalToast(it) }
}
