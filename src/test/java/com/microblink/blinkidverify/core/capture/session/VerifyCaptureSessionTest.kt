/*
 * Drives a verify capture session over synthetic card frames from CardFrames and checks which
 * frames it keeps and how it reports completeness. Each frame is an ARGB pixel array, wrapped as
 * an InputImage through a Bitmap and passed to process. The result of process carries the frame
 * analysis and resultCompleteness, and getResult then yields the kept camera frames. The session
 * and dispatcher are built per test and closed after it, session first.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.CardFrames
import com.microblink.CardFrames.WIDTH
import com.microblink.blinkidverify.core.capture.session.image.ImageRotation
import com.microblink.blinkidverify.core.capture.session.image.InputImage
import com.microblink.blinkidverify.core.data.imageanalysis.CardOrientation
import com.microblink.core.session.DetectionStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifyCaptureSessionTest {
    private val dispatcher = CardFrames.dispatcher()
    /**
     * create suspends, so it runs blocking while the test instance is built, and each test gets
     * its own session.
     */
    private val session = runBlocking { VerifyCaptureSession.create(VerifyCaptureSessionSettings(), dispatcher, CardFrames.resources) }

    @After
    fun close() {
        session.close()
        dispatcher.close()
    }

    /**
     * By default a card without a barcode; the InputImage is closed as soon as process returns.
     */
    private fun process(pixels: IntArray = CardFrames.pixels(barcode = null)) = runBlocking {
        InputImage.createFromBitmap(android.graphics.Bitmap.createBitmap(pixels, WIDTH, CardFrames.HEIGHT, android.graphics.Bitmap.Config.ARGB_8888))
            .use { session.process(it) }
    }

    @Test
    fun capturesFrontBackAndBarcodeFramesAsJpeg() = runBlocking {
        val front = process(CardFrames.pixels())
        assertEquals(DocumentLocation(CardFrames.CARD_CORNERS, CardOrientation.Horizontal), front.frameAnalysisResult.documentLocation)
        // The first frame with a barcode finishes the front and captures the barcode frame at
        // once, yet the flow still needs a back side; a second plain frame becomes the back and
        // completes it.
        assertTrue(front.resultCompleteness.frontSideFinished && front.resultCompleteness.barcodeFrameCaptured)
        assertFalse(front.resultCompleteness.isComplete)
        assertTrue(process().resultCompleteness.run { backSideFinished && isComplete })

        val result = session.getResult()
        val frontFrame = result.frontCameraFrame!!
        assertEquals(ImageRotation.Rotation0, frontFrame.orientation)
        assertEquals(WIDTH, frontFrame.toBitmap().width)
        // The back is a distinct frame, while the barcode frame equals the front frame because the
        // barcode came with the front.
        assertNotEquals(frontFrame, result.backCameraFrame)
        assertEquals(frontFrame, result.barcodeCameraFrame)
    }

    @Test
    fun onlyFramesWithAClearDocumentAreCapturedAndRestartOrCancelDropThem() = runBlocking {
        val empty = process(CardFrames.pixels(card = false)).frameAnalysisResult
        assertEquals(DetectionStatus.Failed, empty.detectionStatus)
        assertNull(empty.documentLocation)
        // Sets columns 150 to 299 of rows 100 to 199 to -1, opaque white, as a glare patch; such a
        // frame is analysed but not taken as the front.
        val glare = process(CardFrames.pixels(barcode = null).also { for (y in 100 until 200) it.fill(-1, y * WIDTH + 150, y * WIDTH + 300) })
        assertTrue(glare.frameAnalysisResult.glareDetected)
        assertFalse(glare.resultCompleteness.frontSideFinished)
        assertTrue(process().resultCompleteness.frontSideFinished)

        // After restart and cancel, the next clear frame does not finish the front; only the one
        // after does, and no back frame is kept.
        session.restartSession()
        session.cancelActiveProcess()
        assertFalse(process().resultCompleteness.frontSideFinished)
        assertTrue(process().resultCompleteness.frontSideFinished)
        assertNull(session.getResult().backCameraFrame)
    }

    @Test
    fun barcodeStepKeepsTheFlowOpenUntilABarcodeIsRead() = runBlocking {
        session.setAllowBarcodeStep(true)
        // With the barcode step allowed, a front and a back without a barcode leave the flow open;
        // a frame that carries one then completes it.
        process()
        assertFalse(process().resultCompleteness.isComplete)

        assertTrue(process(CardFrames.pixels()).resultCompleteness.run { barcodeFrameCaptured && isComplete })
        assertNotNull(session.getResult().barcodeCameraFrame)
    }

    @Test
    fun aClosedSessionRefusesFrames() {
        // process after close throws IllegalStateException, and the @After close then runs on the
        // closed session again, so a second close must not throw.
        session.close()
        assertThrows(IllegalStateException::class.java) { process() }
    }
}
