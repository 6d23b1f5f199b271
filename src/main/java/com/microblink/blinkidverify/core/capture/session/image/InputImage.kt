/*
 * Wraps a YUV_420_888 camera frame, from android.media.Image or a CameraX ImageProxy, or an
 * ARGB_8888 bitmap, into a native image handle that carries rotation and crop region. Each
 * concrete class checks the format in its init block and then calls nativeInit at once, storing
 * the returned handle that nativeInputImage exposes. close passes the handle to nativeTerminate
 * only while it is nonzero and then zeroes it, and finalize calls close for instances never
 * closed. The companion factories fill defaults: the full image with Rotation0, or for CameraX the
 * proxy's own rotation and crop rect.
 */
package com.microblink.blinkidverify.core.capture.session.image

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.util.Size
import androidx.camera.core.ImageProxy
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import java.nio.ByteBuffer

/**
 * Abstraction over smart phone input image format. This is the data over which BlinkID will
 * perform detection of document.
 */
public sealed interface InputImage : AutoCloseable {

    public val imageRotation: ImageRotation
    public val cropRect: Rect
    public val size: Size

    /**
     * Handle returned by native init; zero means no native image is held, either never created or
     * already released.
     */
    public val nativeInputImage: Long

    /**
     * Shared base of the two YUV wrappers: it owns the handle and its release, while each subclass
     * fills nativeContext from its own init block.
     */
    public sealed class Camera2Like : InputImage {
        public var nativeContext: Long = 0

        override val nativeInputImage: Long
            get() = nativeContext

        private external fun nativeTerminate(ctx: Long)

        /**
         * Takes the frame size, an orientation ordinal, the crop region as fractions of width and
         * height, and the Y, U and V planes with their row and pixel strides, in that order.
         */
        public external fun nativeInit(
            width: Int,
            height: Int,
            imageOrientation: Int,
            roiX: Float,
            roiY: Float,
            roiWidth: Float,
            roiHeight: Float,
            yBuffer: ByteBuffer,
            yBufferRowStride: Int,
            yBufferPixelStride: Int,
            uBuffer: ByteBuffer,
            uBufferRowStride: Int,
            uBufferPixelStride: Int,
            vBuffer: ByteBuffer,
            vBufferRowStride: Int,
            vBufferPixelStride: Int,
        ): Long

        /**
         * Runs before the subclass init blocks, so the library is loaded before any native call
         * they make.
         */
        init {
            NativeLibraryLoader.ensureNativeLibraryLoaded()
        }

        /**
         * Releases the native image associated with this input.
         */
        override fun close() {
            // Zeroing after release means a second close, including the one from finalize, does
            // not pass the same handle to nativeTerminate again.
            if (nativeContext != 0L) {
                nativeTerminate(nativeContext)
                nativeContext = 0L
            }
        }

        public fun finalize() {
            close()
        }
    }

    /**
     * Wraps an android.media.Image; size defaults to the image's own width and height.
     */
    public class Camera2 public constructor(
        public val image: Image,
        override val imageRotation: ImageRotation,
        override val cropRect: Rect,
        override val size: Size = Size(image.width, image.height),
    ) : Camera2Like() {

        init {
            NativeLibraryLoader.ensureNativeLibraryLoaded()

            // Checked before any plane is read; when it throws, no native handle is created.
            if (image.format != ImageFormat.YUV_420_888) {
                throw RuntimeException("Only YUV_420_888 media format is supported")
            }

            // Crop fractions use the image's dimensions, not size: for 1920x1080 and cropRect
            // (480, 270, 1440, 810) they are 0.25, 0.25, 0.5 and 0.5. Planes 0, 1 and 2 are passed
            // as Y, U and V.
            nativeContext = nativeInit(
                image.width,
                image.height,
                imageRotation.toNativeImageOrientation().ordinal,
                cropRect.left.toFloat() / image.width,
                cropRect.top.toFloat() / image.height,
                (cropRect.right - cropRect.left).toFloat() / image.width,
                (cropRect.bottom - cropRect.top).toFloat() / image.height,
                image.planes[0].buffer,
                image.planes[0].rowStride,
                image.planes[0].pixelStride,
                image.planes[1].buffer,
                image.planes[1].rowStride,
                image.planes[1].pixelStride,
                image.planes[2].buffer,
                image.planes[2].rowStride,
                image.planes[2].pixelStride,
            )
        }
    }

    /**
     * Same flow as Camera2, reading dimensions, format and planes from an ImageProxy.
     */
    public class CameraX public constructor(
        public val image: ImageProxy,
        override val imageRotation: ImageRotation,
        override val cropRect: Rect,
        override val size: Size = Size(image.width, image.height),
    ) : Camera2Like() {
        init {
            NativeLibraryLoader.ensureNativeLibraryLoaded()

            if (image.format != ImageFormat.YUV_420_888) {
                throw RuntimeException("Only YUV_420_888 media format is supported")
            }

            nativeContext = nativeInit(
                image.width,
                image.height,
                imageRotation.toNativeImageOrientation().ordinal,
                cropRect.left.toFloat() / image.width,
                cropRect.top.toFloat() / image.height,
                (cropRect.right - cropRect.left).toFloat() / image.width,
                (cropRect.bottom - cropRect.top).toFloat() / image.height,
                image.planes[0].buffer,
                image.planes[0].rowStride,
                image.planes[0].pixelStride,
                image.planes[1].buffer,
                image.planes[1].rowStride,
                image.planes[1].pixelStride,
                image.planes[2].buffer,
                image.planes[2].rowStride,
                image.planes[2].pixelStride,
            )
        }
    }

    /**
     * Separate from Camera2Like, so it keeps its own handle, native calls and release logic.
     */
    public class Bitmap public constructor(
        public val bitmap: android.graphics.Bitmap,
        override val imageRotation: ImageRotation,
        override val cropRect: Rect,
        override val size: Size = Size(bitmap.width, bitmap.height),
    ) : InputImage {

        private var nativeContext: Long = 0

        init {
            NativeLibraryLoader.ensureNativeLibraryLoaded()

            // Fails with IllegalArgumentException, unlike the RuntimeException thrown by the YUV
            // wrappers.
            require(bitmap.config == android.graphics.Bitmap.Config.ARGB_8888) {
                "Bitmap must be in ARGB_8888 config!"
            }

            // The bitmap object itself goes to native code; crop fractions are computed from the
            // bitmap's width and height.
            nativeContext = nativeInit(
                bitmap,
                imageRotation.toNativeImageOrientation().ordinal,
                cropRect.left.toFloat() / bitmap.width,
                cropRect.top.toFloat() / bitmap.height,
                (cropRect.right - cropRect.left).toFloat() / bitmap.width,
                (cropRect.bottom - cropRect.top).toFloat() / bitmap.height,
            )
        }

        private external fun nativeInit(
            bitmap: android.graphics.Bitmap,
            imageOrientation: Int,
            roiX: Float,
            roiY: Float,
            roiWidth: Float,
            roiHeight: Float,
        ): Long

        private external fun nativeTerminate(imageChannelRefPtr: Long)

        override val nativeInputImage: Long
            get() = nativeContext

        /**
         * Same release pattern as Camera2Like: release once, then mark the handle empty.
         */
        override fun close() {
            if (nativeContext != 0L) {
                nativeTerminate(nativeContext)
                nativeContext = 0L
            }
        }

        public fun finalize() {
            close()
        }

    }

    public companion object {
        /**
         * Create an InputImage from `android.media.Image`.
         *
         * @param input Input image in `android.media.Image` format.
         * @param rotation Rotation of the image.
         *
         * @return An InputImage
         * @throws RuntimeException if input has different
         *                          [ImageFormat] than
         *                          [ImageFormat.YUV_420_888]
         */
        public fun createFromAndroidMediaImage(
            input: Image,
            rotation: ImageRotation = ImageRotation.Rotation0,
            cropRect: Rect = Rect(0, 0, input.width, input.height),
        ): InputImage = Camera2(input, rotation, cropRect)

        /**
         * Defaults come from the proxy: its rotationDegrees through fromDegreesInt, where an
         * unsupported angle such as 45 becomes Rotation90, and its own cropRect.
         */
        public fun createFromCameraXImageProxy(
            image: ImageProxy,
            rotation: ImageRotation =
                ImageRotation.fromDegreesInt(image.imageInfo.rotationDegrees),
            cropRect: Rect = image.cropRect,
        ): InputImage = CameraX(image, rotation, cropRect)

        /**
         * Defaults to no rotation and a crop covering the whole bitmap.
         */
        public fun createFromBitmap(
            input: android.graphics.Bitmap,
            rotation: ImageRotation = ImageRotation.Rotation0,
            cropRect: Rect = Rect(0, 0, input.width, input.height),
        ): InputImage = Bitmap(input, rotation, cropRect)
    }
}
