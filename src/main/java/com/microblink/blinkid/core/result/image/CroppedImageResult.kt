/*
 * Wraps the image held by a native cropped-image result as a Bitmap, first reading the inner image
 * pointer and then converting it.
 */
package com.microblink.blinkid.core.result.image

import android.graphics.Bitmap

class CroppedImageResult private constructor(
    override val bitmap: Bitmap?
) : ImageBaseResult {
    companion object {
        private external fun nativeGetImage(nativePointer: Long): Long

        /**
         * The bitmap is null when the native pixel copy fails.
         */
        internal fun createFromNativePointer(nativePointer: Long): CroppedImageResult {
            return CroppedImageResult(
                BitmapHelper.createFromBgraImagePointer(nativeGetImage(nativePointer))
            )
        }
    }
}
