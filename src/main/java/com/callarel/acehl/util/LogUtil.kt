package com.callarel.acehl.util

import android.util.Log
import com.callarel.acehl.base.AppHolder

object LogUtil {
    /**
     * Both methods log only when this is true, and it evaluates to false. log also logs at
     * error level.
     */
    private val DEBUG_MODE: Boolean by lazy { false }

    fun logError(msg: String) {
        if (DEBUG_MODE) {
            android.util.Log.e(AppHolder.appContext.packageName, msg)
        }
    }

    fun log(msg: String) {
        if (DEBUG_MODE) {
            Log.e(AppHolder.appContext.packageName, msg)
        }
    }
}
