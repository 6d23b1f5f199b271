// JVM helpers of the native recognition stand-in (stubs/native/blinkidverify.c), called back through JNI: barcode
// decoding by ZXing and JPEG encoding by the JDK's ImageIO, the served libraries that do that work here.
package com.microblink.standin

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object NativeHelpers {
    /** A PDF417 or QR code in the ARGB pixels as [text, raw bytes, IntArray(BarcodeType ordinal)], or null. */
    @JvmStatic
    fun decodeBarcode(argb: IntArray, width: Int, height: Int): Array<Any>? = try {
        val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE),
            DecodeHintType.TRY_HARDER to true
        )
        val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, argb))), hints)
        val type = if (result.barcodeFormat == BarcodeFormat.QR_CODE) 1 else 11 // BarcodeType.QRCode, PDF417
        arrayOf(result.text, result.rawBytes ?: result.text.toByteArray(), intArrayOf(type))
    } catch (e: ReaderException) {
        null
    }

    /** The ARGB pixels as a JPEG file. */
    @JvmStatic
    fun encodeJpeg(argb: IntArray, width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, width, height, argb, 0, width)
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}
