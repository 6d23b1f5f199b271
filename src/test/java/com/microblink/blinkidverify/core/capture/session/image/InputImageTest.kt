/*
 * Checks that InputImage reads the same card frame whether built from a Bitmap, an
 * android.media.Image or a CameraX ImageProxy. Each image is scanned in a single-side BlinkId
 * session and the detected document corners are compared. The media and CameraX images come from
 * one Y plane of the frame, written at chosen row and pixel strides, and that same plane object is
 * given for all three planes. scan returns both the analysis and the input image the session kept,
 * so tests can check crop, pixel values and rotation; wrong formats must throw at creation.
 */
package com.microblink.blinkidverify.core.capture.session.image

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.microblink.CardFrames
import com.microblink.CardFrames.HEIGHT
import com.microblink.CardFrames.WIDTH
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.session.BlinkIdScanningSession
import com.microblink.blinkid.core.session.BlinkIdSessionSettings
import com.microblink.blinkid.core.session.ScanningMode
import com.microblink.blinkid.core.settings.ScanningSettings
import com.microblink.core.session.DetectionStatus
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputImageTest {
    private val dispatcher = CardFrames.dispatcher()

    @After
    fun close() = dispatcher.close()

    /** Scans the image in a single-side session that returns its input image. */
    private fun scan(image: InputImage) = runBlocking {
        val settings = BlinkIdSessionSettings(scanningMode = ScanningMode.Single, scanningSettings = ScanningSettings(returnInputImages = true))
        // The session and the image are both closed on return, and getOrThrow turns a failed
        // process into an exception.
        BlinkIdScanningSession.create(settings, dispatcher, CardFrames.resources).use { session ->
            image.use { session.process(it).getOrThrow().inputImageAnalysisResult to session.getResult().inputImage(ScanningSide.First) }
        }
    }

    /**
     * One plane type serves both the CameraX interface and, through MediaPlane, the media Image
     * plane, so both paths read identical bytes.
     */
    private class YPlane(override val buffer: ByteBuffer, override val rowStride: Int, override val pixelStride: Int) : ImageProxy.PlaneProxy

    private class MediaPlane(private val plane: YPlane) : Image.Plane() {
        override fun getBuffer() = plane.buffer
        override fun getRowStride() = plane.rowStride
        override fun getPixelStride() = plane.pixelStride
    }

    /** The card frame's brightness as a Y plane whose rows and pixels lie [rowStride] and [pixelStride] bytes apart. */
    private fun yPlane(rowStride: Int = WIDTH, pixelStride: Int = 1): YPlane {
        val pixels = CardFrames.pixels(barcode = null)
        // Pixel (x, y) goes to y * rowStride + x * pixelStride, keeping the low byte of its ARGB
        // value. With rowStride = 2 * WIDTH + 24 and pixelStride = 2, a row's last pixel lands at
        // 2 * (WIDTH - 1), inside the row. The odd bytes and the 24 trailing bytes stay zero, so a
        // reader that ignores the strides would see a different picture.
        val buffer = ByteBuffer.allocateDirect(rowStride * HEIGHT)
        for (y in 0 until HEIGHT) for (x in 0 until WIDTH) buffer.put(y * rowStride + x * pixelStride, pixels[y * WIDTH + x].toByte())
        return YPlane(buffer, rowStride, pixelStride)
    }

    private class MediaImage(private val format: Int, private val plane: YPlane) : Image() {
        override fun getFormat() = format
        override fun getWidth() = WIDTH
        override fun getHeight() = HEIGHT
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        /**
         * All three planes are the same Y plane, so any chroma read sees brightness values; the
         * test checks only document location.
         */
        override fun getPlanes() = Array<Image.Plane>(3) { MediaPlane(plane) }
        override fun close() {}
    }

    private fun proxy(rotationDegrees: Int, format: Int = ImageFormat.YUV_420_888, plane: YPlane = yPlane()) = object : ImageProxy {
        override val width = WIDTH
        override val height = HEIGHT
        override val format = format
        override val planes = arrayOf<ImageProxy.PlaneProxy>(plane, plane, plane)
        override val imageInfo = object : ImageInfo { override val rotationDegrees = rotationDegrees }
        // Same crop as the bitmap test, so every path is asked to find CARD_CORNERS inside it.
        override val cropRect = Rect(40, 20, 600, 380)
        override fun close() {}
    }

    @Test
    fun bitmapIsReadInsideItsCrop() {
        val bitmap = CardFrames.bitmap(barcode = null)
        val (analysis, inputImage) = scan(InputImage.createFromBitmap(bitmap, cropRect = Rect(40, 20, 600, 380)))

        assertEquals(CardFrames.CARD_CORNERS, analysis.documentLocation)
        // The corners come back in full-frame coordinates, and the kept bitmap's pixel at the
        // card's top-left matches the source, so the crop limits where the card is sought without
        // shifting coordinates.
        assertEquals(bitmap.getPixel(CardFrames.CARD.left, CardFrames.CARD.top), inputImage!!.bitmap!!.getPixel(CardFrames.CARD.left, CardFrames.CARD.top))
        // Keeping only the left half cuts the card, so detection reports it too close to the edge
        // rather than simply failing.
        val cut = scan(InputImage.createFromBitmap(bitmap, cropRect = Rect(0, 0, WIDTH / 2, HEIGHT))).first
        assertEquals(DetectionStatus.DocumentTooCloseToCameraEdge, cut.documentDetectionStatus)
    }

    @Test
    fun mediaImageYPlaneIsReadThroughItsRowAndPixelStrides() {
        val image = MediaImage(ImageFormat.YUV_420_888, yPlane(rowStride = 2 * WIDTH + 24, pixelStride = 2))

        assertEquals(CardFrames.CARD_CORNERS, scan(InputImage.createFromAndroidMediaImage(image)).first.documentLocation)
    }

    @Test
    fun cameraXImageTakesItsCropAndEachRotationFromTheProxy() {
        // A fresh proxy per rotation. The corners must stay CARD_CORNERS for all four, and the
        // kept rotations must equal ImageRotation.entries in order, so 0, 90, 180 and 270 map to
        // its entries in declaration order.
        val rotations = listOf(0, 90, 180, 270).map { degrees ->
            val (analysis, inputImage) = scan(InputImage.createFromCameraXImageProxy(proxy(degrees)))
            assertEquals(CardFrames.CARD_CORNERS, analysis.documentLocation)
            inputImage!!.imageRotation
        }

        assertEquals(ImageRotation.entries, rotations)
    }

    @Test
    fun wrongFormatsAreRefused() {
        // JPEG for a media image and NV21 for a proxy only need to throw some RuntimeException,
        // while an RGB_565 bitmap must throw IllegalArgumentException specifically.
        assertThrows(RuntimeException::class.java) { InputImage.createFromAndroidMediaImage(MediaImage(ImageFormat.JPEG, yPlane())) }
        assertThrows(RuntimeException::class.java) { InputImage.createFromCameraXImageProxy(proxy(0, format = ImageFormat.NV21)) }
        assertThrows(IllegalArgumentException::class.java) { InputImage.createFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565)) }
    }
}
