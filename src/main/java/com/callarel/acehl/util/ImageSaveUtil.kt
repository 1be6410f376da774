/*
 * Resolves image directories, falling back from external to internal app storage when external
 * storage is not mounted. It also writes bitmaps out as PNG files. getLubanCacheDir and
 * getCameraImageDir create their directory with mkdirs before returning its path.
 */
package com.callarel.acehl.util

import android.graphics.Bitmap
import android.os.Environment
import com.callarel.acehl.base.AppHolder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageSaveUtil {

    /**
     * Computed once, on first use of the object; getCameraImageDir calls resolveBaseDir again
     * instead of reading this field.
     */
    private var baseDir: String = resolveBaseDir()

    private fun resolveBaseDir(): String {
        return if (isExternalStorageUnavailable()) {
            pathOf(AppHolder.appContext.filesDir)
        } else {
            pathOf(AppHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        }
    }

    fun toFile(path: String): File {
        return File(path)
    }

    /**
     * 图片压缩后Cache目录
     */
    fun getLubanCacheDir(): String {
        val path =
            (if (isExternalStorageUnavailable()) {
                pathOf(AppHolder.appContext.cacheDir)
            } else {
                pathOf(AppHolder.appContext.externalCacheDir)
            }) + "/Luban/image/"
        File(path).mkdirs()
        return path
    }

    fun getCameraImageDir(): String {
        val path = "${resolveBaseDir()}/Camera/image/"
        File(path).mkdirs()
        return path
    }

    fun getPicturesDir(): String {
        return pathOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
    }

    private fun isExternalStorageUnavailable(): Boolean {
        return Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()
    }

    private fun pathOf(file: File?): String {
        // A null directory becomes an empty string, so the callers' suffixes then form paths such
        // as /Luban/image/.
        return file?.absolutePath ?: ""
    }

    @Throws(IOException::class)
    fun saveBitmapAsPng(bitmap: Bitmap): File {
        // Writes to the external storage root, in a file named by the current millisecond time.
        // Bitmap ignores the quality value 50 for PNG, which is lossless.
        val filePath = (Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + ".png")
        val file = File(filePath)
        val bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, bufferedOutputStream)
        bufferedOutputStream.flush()
        bufferedOutputStream.close()
        return file
    }
}
