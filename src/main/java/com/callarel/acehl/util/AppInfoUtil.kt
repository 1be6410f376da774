/*
 * Reads the app's version name and the device's Android ID, and builds the store page address for
 * this package; null results come back as empty strings.
 */
package com.callarel.acehl.util

import android.content.Context
import android.provider.Settings

object AppInfoUtil {

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The app's store page.
     */
    fun getUpdateUrl(context: Context): String =
        "https://play.google.com/store/apps/details?id=" + context.packageName
}
