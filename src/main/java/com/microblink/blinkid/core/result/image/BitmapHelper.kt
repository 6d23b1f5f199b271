/*
 * Copies a native BGRA image, referenced by a pointer, into a newly created ARGB_8888 Android
 * Bitmap.
 */
package com.microblink.blinkid.core.result.image

import android.graphics.Bitmap

internal class BitmapHelper {
    companion object {
        private external fun nativeGetWidth(nativePointer: Long): Int
        private external fun nativeGetHeight(nativePointer: Long): Int
        private external fun nativeConvertToBitmap(nativePointer: Long, bitmap: Bitmap): Boolean

        /**
         * Returns null when the native copy reports failure, and the allocated bitmap is then
         * discarded.
         */
        fun createFromBgraImagePointer(nativePointer: Long): Bitmap? {
            return Bitmap.createBitmap(
                nativeGetWidth(nativePointer), nativeGetHeight(nativePointer), Bitmap.Config.ARGB_8888
            ).takeIf { nativeConvertToBitmap(nativePointer, it) }
        }
    }
}
