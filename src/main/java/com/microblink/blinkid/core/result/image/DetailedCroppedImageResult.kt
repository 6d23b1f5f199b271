/*
 * Builds a cropped image result that also records where the crop lies and which scanning side it
 * came from. Image, location and side are each read from the native pointer by a separate call, so
 * a missing location leaves only that field null.
 */
package com.microblink.blinkid.core.result.image

import android.graphics.Bitmap
import com.microblink.blinkid.core.result.Rectangle
import com.microblink.blinkid.core.result.ScanningSide

class DetailedCroppedImageResult private constructor(
    override val bitmap: Bitmap?,
    val location: Rectangle?,
    val side: ScanningSide?
) : ImageBaseResult {
    companion object {
        private external fun nativeGetImage(nativePointer: Long): Long
        private external fun nativeGetLocation(nativePointer: Long, location: FloatArray): Boolean
        private external fun nativeGetSide(nativePointer: Long): Int

        private fun toRectangle(nativePointer: Long): Rectangle? {
            val rectCoords = FloatArray(4)
            // The native call fills all four floats, which then go in order to the Rectangle
            // constructor. A false return yields a null location.
            if (!nativeGetLocation(nativePointer, rectCoords)) {
                return null
            }
            return Rectangle(rectCoords[0], rectCoords[1], rectCoords[2], rectCoords[3])
        }

        /**
         * The native side value is used directly as an index into ScanningSide.entries, so a value
         * outside that range throws IndexOutOfBoundsException.
         */
        internal fun createFromNativePointer(nativePointer: Long): DetailedCroppedImageResult {
            return DetailedCroppedImageResult(
                BitmapHelper.createFromBgraImagePointer(nativeGetImage(nativePointer)),
                toRectangle(nativePointer),
                ScanningSide.entries[nativeGetSide(nativePointer)]
            )
        }
    }
}
