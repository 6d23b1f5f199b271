/*
 * Builds an input image result from a native pointer, pairing the converted Bitmap with a rotation
 * mapped from a native orientation code.
 */
package com.microblink.blinkid.core.result.image

import android.graphics.Bitmap
import com.microblink.blinkidverify.core.capture.session.image.ImageRotation

class InputImageResult private constructor(
    override val bitmap: Bitmap?,
    val imageRotation: ImageRotation
) : ImageBaseResult {
    companion object {
        private external fun nativeGetImage(nativePointer: Long): Long
        private external fun nativeGetImageRotation(nativePointer: Long): Int

        /**
         * Maps the native code through a fixed table: for example 0 yields Rotation90 and 3 yields
         * Rotation180. Any code outside 0 to 3 falls back to Rotation0, the same as code 1.
         */
        private fun convertCppScreenOrientationToImageRotation(cppOrientation: Int): ImageRotation {
            return when (cppOrientation) {
                0 -> ImageRotation.Rotation90
                1 -> ImageRotation.Rotation0
                2 -> ImageRotation.Rotation270
                3 -> ImageRotation.Rotation180
                else -> ImageRotation.Rotation0
            }
        }

        internal fun createFromNativePointer(nativePointer: Long): InputImageResult {
            return InputImageResult(
                BitmapHelper.createFromBgraImagePointer(nativeGetImage(nativePointer)),
                convertCppScreenOrientationToImageRotation(nativeGetImageRotation(nativePointer))
            )
        }
    }
}
