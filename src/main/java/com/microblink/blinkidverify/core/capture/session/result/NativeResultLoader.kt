/*
 * Builds a capture result from a native session handle. One native call fills three handles for
 * the front, back and barcode frames. Each handle becomes an image through a second
 * native call, which returns the encoded bytes and writes an orientation code into an out array. A
 * zero handle or null bytes gives a null image. The settings and session ID are passed through
 * unchanged.
 */
package com.microblink.blinkidverify.core.capture.session.result

import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.core.data.model.result.EncodedImage
import com.microblink.blinkidverify.core.capture.session.image.ImageRotation

/**  Helper object that provides entrypoints for loading results from Native Connector objects. */
internal object NativeResultLoader {

    /** Loads capture result from native connector */
    internal fun loadBlinkIdVerifyCaptureResult(nativeSession: Long,
                                                      captureSessionSettings: VerifyCaptureSessionSettings,
                                                      sessionID: String): BlinkIdVerifyCaptureResult {
        // subobjects: [nativeFrontFrame, nativeBackFrame, nativeBarcodeFrame]
        val subobjects = LongArray(3)
        // The array is filled in place; any slot left at its default of zero gives a null image in
        // loadEncodedImage.
        nativeDocVerCaptureResultSubobjects(nativeSession, subobjects)

        return BlinkIdVerifyCaptureResult(
            frontCameraFrame = loadEncodedImage(subobjects[0]),
            backCameraFrame = loadEncodedImage(subobjects[1]),
            barcodeCameraFrame = loadEncodedImage(subobjects[2]),
            captureSessionSettings = captureSessionSettings,
            sessionId = sessionID)
    }

    /** Loads image from native connector. Will return `null` if image is not available. */
    internal fun loadEncodedImage(nativeEncodedImage: Long): EncodedImage? {
        // A zero handle means no native image exists, so the native call is skipped.
        if (nativeEncodedImage == 0L) {
            return null
        }

        // allocate subobjects array
        // subobjects: [int orientation]; the encoded image bytes are returned
        val subobjects = IntArray(1)

        // The orientation code lands in subobjects[0]; if it is never written, it stays 0, which
        // converts to Rotation90.
        val encodedImage = nativeDocVerEncodedImageSubobjects(nativeEncodedImage, subobjects)
        return if (encodedImage != null) {
            EncodedImage(encodedImage, convertCppScreenOrientationToImageRotation(subobjects[0]))
        } else {
            null
        }
    }

    /**
     * Codes outside 0 to 3, including negatives, fall back to Rotation0, the same as code 1.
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

    // region NATIVE DECLARATIONS

    private external fun nativeDocVerCaptureResultSubobjects(
        nativeSession: Long,
        outResultSubobjects: LongArray
    ): Unit

    /**
     * The suppression allows the external declaration to return a nullable array, and the null
     * case is handled by the caller above.
     */
    @Suppress("NON_NULLABLE_RETURN_TYPE_WARNING")
    private external fun nativeDocVerEncodedImageSubobjects(
        nativeEncodedImage: Long,
        outImageSubobjects: IntArray
    ): ByteArray?

    // endregion

}
