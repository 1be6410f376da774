/*
 * Saves a bitmap as a JPEG into the public Pictures directory, named by the current date and time.
 * It then asks the media scanner to index the file so that it appears in the gallery. The result
 * is true only when the write and the broadcast both finish without an IOException.
 */
package com.callarel.acehl.util

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.callarel.acehl.base.AppHolder
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat

object ImageSaver {
    /**
     * 保存图片
     */
    fun saveBitmapToGallery(bitmap: Bitmap): Boolean {
        //指定我们想要存储文件的地址
        val appDir = File(ImageSaveUtil.getPicturesDir())
        // The result of mkdirs is not checked. If the directory is still missing, FileOutputStream
        // throws FileNotFoundException and the method returns false.
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        //定义文件名称：时间+后缀名
        val fileName =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + ".jpg"
        return writeBitmapFile(appDir, fileName, bitmap)
    }

    /**
     * 将获取到的Bitmap对象写入文件中，并更新文件列表
     * */
    private fun writeBitmapFile(appDir: File, fileName: String, bitmap: Bitmap): Boolean {
        val currentFile = File(appDir, fileName)
        var isSuccess = false
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(currentFile)
            //获取质量 数字范围【0～100】
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.flush()
            //发送广播通知系统去重新加载一次多媒体文件
            AppHolder.appContext.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(currentFile.absolutePath))
                )
            )
            isSuccess = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // A failure to close returns false from the finally block, which overrides a true
            // result from an otherwise successful write.
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    LogUtil.logError("保存图片失败 ———— ${e.message}")
                    return false
                }
            }
        }
        return isSuccess
    }
}
