/*
 * Renders a string as a barcode bitmap in the requested ZXing format, returning null instead of
 * throwing when encoding fails.
 */
package com.lanvenix.rei.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder

class BarcodeBitmapFactory {
    companion object {
        fun generateBarcodeBitmap(code: String, format: BarcodeFormat): Bitmap? {
            val multiFormatWriter = MultiFormatWriter()
            return try {
                // The matrix is a fixed 400 by 150 pixels, whatever the format.
                val bitMatrix = multiFormatWriter.encode(code, format, 400, 150)
                val barcodeEncoder = BarcodeEncoder()
                barcodeEncoder.createBitmap(bitMatrix)
            } catch (e: Exception) {
                null
            }
        }
    }
}
