/*
 * Builds a list of the installed packages whose flags lack FLAG_SYSTEM. Each entry gets its label,
 * its package name and an icon file, which is drawn to a bitmap and written through
 * ImageSaveUtil.saveBitmapAsPng. Any IOException from that write propagates out of getUserApps.
 */
package com.callarel.acehl.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import com.callarel.acehl.base.response.AppInfo
import java.io.IOException

object AppListUtils {
    @Throws(IOException::class)
    fun getUserApps(context: Context): List<AppInfo> {
        val appList = ArrayList<AppInfo>()
        val packageList = context.packageManager.getInstalledPackages(0)
        for (packageInfo in packageList) {
            val item = AppInfo()
            item.appName = packageInfo.applicationInfo.loadLabel(context.packageManager).toString()
            item.appPackage = packageInfo.packageName
            val drawable = packageInfo.applicationInfo.loadIcon(context.packageManager)
            // On Android O and later, the icon drawable is drawn onto a new ARGB_8888 bitmap of
            // its intrinsic size. Earlier versions cast it straight to BitmapDrawable and take its
            // bitmap.
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            } else {
                (drawable as BitmapDrawable).bitmap
            }
            if (bitmap != null) {
                val file = ImageSaveUtil.saveBitmapAsPng(bitmap)
                item.appIconFile = file
            }
            // The item and its icon file are built for every package, but the item is kept only
            // when FLAG_SYSTEM is clear in the application flags.
            if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(item)
            }
        }

        return appList
    }
}
