/*
 * Draws a 480-pixel square black-and-white QR code bitmap and can paste a logo at its centre.
 */
package com.callarel.acehl.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCodeUtil {
    private const val SIZE = 480

    /**
     * The QR code of content with the logo in its middle; null when content can't be encoded.
     */
    fun createQrCode(content: String, logo: Bitmap?): Bitmap? {
        val matrix = try {
            // Level H lets the code still scan with its centre covered by the logo; a margin of 1
            // keeps a thin quiet border.
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE,
                mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1))
        } catch (e: Exception) {
            return null
        }
        // The array runs row by row: x is it % SIZE and y is it / SIZE.
        val pixels = IntArray(SIZE * SIZE) { if (matrix[it % SIZE, it / SIZE]) Color.BLACK else Color.WHITE }
        // A bitmap made from a pixel array is immutable; the mutable copy lets Canvas draw on it.
        val bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            val side = SIZE / 5
            // The logo is scaled into a centred square one fifth wide: side 96, from 192 to 288 on
            // both axes.
            Canvas(bitmap).drawBitmap(logo, null, Rect((SIZE - side) / 2, (SIZE - side) / 2, (SIZE + side) / 2, (SIZE + side) / 2), null)
        }
        return bitmap
    }
}
