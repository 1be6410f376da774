/*
 * Wraps one SharedPreferences file with typed get and put calls that do nothing, or return null,
 * when the file is absent. The companion opens files by name through a soft-reference cache, and
 * getDefault opens the file named after the app package.
 */
package com.callarel.acehl.util

import android.content.Context
import android.content.SharedPreferences
import com.callarel.acehl.base.AppHolder
import java.lang.ref.SoftReference

/**
 * Thin wrapper around SharedPreferences; opened files are cached per name.
 * */
class SpUtils(var sp: SharedPreferences?) {

    /**
     * A new editor is made on every access, so each put method writes only its own single change
     * and applies it asynchronously.
     */
    val editor: SharedPreferences.Editor?
        get() = sp?.edit()

    fun putString(key: String?, value: String) {
        editor?.putString(key, value)?.apply()
    }

    fun putInt(key: String?, value: Int) {
        editor?.putInt(key, value)?.apply()
    }

    fun putBoolean(key: String?, value: Boolean) {
        editor?.putBoolean(key, value)?.apply()
    }

    /**
     * A missing key reads as the empty string here, as -1 in getInt and as false in getBoolean,
     * while a null sp gives null.
     */
    fun getString(key: String?): String? {
        return sp?.getString(key, "")
    }

    fun getInt(key: String?): Int? {
        return sp?.getInt(key, -1)
    }

    fun getBoolean(key: String?): Boolean? {
        return sp?.getBoolean(key, false)
    }

    fun getBoolean(key: String?, default: Boolean): Boolean? {
        return sp?.getBoolean(key, default)
    }


    companion object {

        private val spCache: HashMap<String, SoftReference<SharedPreferences>> = HashMap()

        fun getDefault() = open(AppHolder.appContext.packageName)

        private fun open(spName: String): SpUtils {
            var sharedPreferences: SharedPreferences? = null
            // A cached reference may have been cleared by the garbage collector, so a null from
            // get() falls through to reopening the file and caching it again.
            if (spCache.containsKey(spName)) {
                sharedPreferences = spCache[spName]?.get()
            }

            if (sharedPreferences == null) {
                sharedPreferences = AppHolder.appContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
                spCache[spName] = SoftReference(sharedPreferences)
            }
            return SpUtils(sharedPreferences)
        }
    }
}
