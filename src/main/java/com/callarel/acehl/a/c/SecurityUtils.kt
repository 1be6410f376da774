package com.callarel.acehl.a.c

import android.content.pm.PackageManager
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.jnikey.JNIKey
import kotlin.system.exitProcess

object SecurityUtils {

    /**
     * Exits the process if the native key library fails to initialize.
     */
    fun verifyIntegrity() {
        try {
            // A false result ends the process with exit code 0.
            if (!JNIKey.init()) {
                exitProcess(0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * UM key from native code
     */
    val umKey: String
        get() = JNIKey.getUMKey()

    /**
     * key from native code
     */
    val key: String
        get() = JNIKey.getKey()

    /**
     * stored init alias as a string
     */
    fun getInitAliasString(): String? {
        // toString() on a null alias yields the text "null", so the result is never null.
        return UserPrefs.getInitAlias().toString()
    }

}
