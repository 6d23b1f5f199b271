/*
 * Exercises BlinkIdScanningSession on generated CardFrames bitmaps: a two-sided driver licence in
 * Automatic mode, the refusals of Single mode, frames without a card, cancel and restart, and
 * custom document rules. Every session is created through the internal create with the shared
 * single-thread dispatcher and the CardFrames resource folder. Each session is recorded in
 * sessions and closed in the After method before the dispatcher itself.
 */
package com.microblink.blinkid.core.session

import com.microblink.CardFrames
import com.microblink.blinkid.core.result.AlphabetType.Latin
import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkid.core.result.ProcessingStatus
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.result.ScanningStatus
import com.microblink.blinkid.core.result.barcode.BarcodeElementKey
import com.microblink.blinkid.core.result.barcode.BarcodeType
import com.microblink.blinkid.core.settings.CroppedImageSettings
import com.microblink.blinkid.core.settings.DetailedFieldType
import com.microblink.blinkid.core.settings.DocumentRules
import com.microblink.blinkid.core.settings.ScanningSettings
import com.microblink.blinkidverify.core.capture.session.image.InputImage
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkidverify.core.data.model.result.RecognitionMode
import com.microblink.core.session.DetectionStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlinkIdScanningSessionTest {
    /**
     * One single-thread dispatcher per test instance is the processing queue of every session that
     * the test creates.
     */
    private val dispatcher = CardFrames.dispatcher()
    private val sessions = mutableListOf<BlinkIdScanningSession>()

    @After
    fun close() {
        // Sessions are closed first, while the dispatcher they were created with is still open.
        sessions.forEach { it.close() }
        dispatcher.close()
    }

    /**
     * Creates a session synchronously and records it, so close() releases it even when an
     * assertion fails.
     */
    private fun session(mode: ScanningMode, settings: ScanningSettings = ScanningSettings()) = runBlocking {
        BlinkIdScanningSession.create(BlinkIdSessionSettings(scanningMode = mode, scanningSettings = settings), dispatcher, CardFrames.resources)
    }.also { sessions += it }

    /**
     * Wraps one generated frame in an InputImage that use closes once process returns, and hands
     * back the Result unopened, so tests can read either the value or the exception.
     */
    private fun BlinkIdScanningSession.scan(card: Boolean = true, barcode: String? = CardFrames.AAMVA) = runBlocking {
        InputImage.createFromBitmap(CardFrames.bitmap(card, barcode)).use { process(it) }
    }

    @Test
    fun scansBothSidesOfADriverLicence() = runBlocking {
        // Input images and the cropped document image are requested so that the widths checked at
        // the end exist.
        val settings = ScanningSettings(returnInputImages = true, croppedImageSettings = CroppedImageSettings(returnDocumentImage = true))
        val session = session(ScanningMode.Automatic, settings)

        // The first frame carries the PDF417, so the first side succeeds with the barcode detected
        // and the listed fields extracted.
        val first = session.scan().getOrThrow()
        with(first.inputImageAnalysisResult) {
            assertEquals(ProcessingStatus.Success, processingStatus)
            assertEquals(ScanningSide.First, scanningSide)
            assertEquals(DetectionStatus.Success, documentDetectionStatus)
            // The reported location equals CARD_CORNERS: (100,60), (539,60), (539,339), (100,339).
            assertEquals(CardFrames.CARD_CORNERS, documentLocation)
            assertEquals(ImageAnalysisDetectionStatus.Detected, barcodeChecksStatus)
            assertTrue(extractedFields.toList().containsAll(listOf(FieldType.FirstName, FieldType.DateOfBirth, FieldType.DocumentNumber)))
        }
        assertEquals(ScanningStatus.SideScanned, first.resultCompleteness.completionStatus)
        // A second frame without a barcode completes the document: SideScanned after the first
        // frame, DocumentScanned after the second.
        assertEquals(ScanningStatus.DocumentScanned, session.scan(barcode = null).getOrThrow().resultCompleteness.completionStatus)

        val result = session.getResult()
        // The name, address and dates asserted below all appear in the AAMVA payload of
        // CardFrames.
        assertEquals(RecognitionMode.BarcodeId, result.mode)
        assertEquals("JOHN", result.firstName!!.value(Latin))
        assertEquals("JOHN QUINCY SMITH", result.fullName!!.value(Latin))
        assertEquals("1 MAIN ST, ANYTOWN, VA 23220", result.address!!.value(Latin))
        assertEquals("M", result.sex!!.value(Latin))
        assertEquals(ScanningSide.First, result.documentNumber!!.side(Latin))
        // DBB01311990 is written month, day, year, so day 31, month 1, year 1990.
        assertEquals(listOf(31, 1, 1990), result.dateOfBirth!!.run { listOf(day, month, year) })
        // dateOfExpiry prints as day.month.year with a trailing dot, here from DBA02282030.
        assertEquals("28.02.2030.", result.dateOfExpiry.toString())
        assertEquals(2, result.subResults.size)
        val barcode = result.subResults[0].barcode!!
        // The barcode sits only in the first side's sub result, index 0 matching the ordinal of
        // ScanningSide.First.
        assertNull(result.subResults[1].barcode)
        assertEquals(BarcodeType.PDF417, barcode.barcodeData.barcodeType)
        assertEquals(CardFrames.AAMVA, barcode.barcodeData.stringData)
        assertEquals("QUINCY", barcode.middleName)
        assertEquals("ANYTOWN", barcode.addressDetailedInfo.city)
        assertEquals(2020, barcode.dateOfIssue.year)
        assertEquals("D1234567", barcode.extendedElements.value(BarcodeElementKey.CustomerIdNumber))
        // The second side's cropped document image is as wide as CARD, 440 pixels, while the first
        // side's input image keeps the full frame width of 640.
        assertEquals(CardFrames.CARD.width(), result.documentImage(ScanningSide.Second)!!.bitmap!!.width)
        assertEquals(CardFrames.WIDTH, result.inputImage(ScanningSide.First)!!.bitmap!!.width)
    }

    @Test
    fun singleModeRefusesFramesAndRestartOnceScannedAndOnceTheResultIsRead() = runBlocking {
        val session = session(ScanningMode.Single)
        assertEquals(ScanningStatus.DocumentScanned, session.scan().getOrThrow().resultCompleteness.completionStatus)

        // Once the document is scanned, frames fail with DocumentAlreadyScannedException and
        // restartSession returns false; after getResult the failure becomes
        // ResultRetrievedException, and restart is still refused.
        assertTrue(session.scan().exceptionOrNull() is DocumentAlreadyScannedException)
        assertFalse(session.restartSession())
        assertEquals("SMITH", session.getResult().lastName!!.value(Latin))
        assertTrue(session.scan().exceptionOrNull() is ResultRetrievedException)
        assertFalse(session.restartSession())
    }

    @Test
    fun framesWithoutADocumentCancelledFramesAndRestartLeaveTheFirstSideToScan() = runBlocking {
        val session = session(ScanningMode.Automatic)
        // A frame without a card fails detection, has no location and leaves the first side in
        // progress.
        with(session.scan(card = false).getOrThrow()) {
            assertEquals(ProcessingStatus.DetectionFailed, inputImageAnalysisResult.processingStatus)
            assertEquals(DetectionStatus.Failed, inputImageAnalysisResult.documentDetectionStatus)
            assertNull(inputImageAnalysisResult.documentLocation)
            assertEquals(ScanningStatus.ScanningSideInProgress, resultCompleteness.completionStatus)
        }
        // After cancelActiveProcess, the next frame comes back NotScanned even though it holds a
        // card, and only the frame after it scans the side.
        session.cancelActiveProcess()
        assertEquals(ProcessingStatus.NotScanned, session.scan().getOrThrow().inputImageAnalysisResult.processingStatus)
        assertEquals(ScanningStatus.SideScanned, session.scan().getOrThrow().resultCompleteness.completionStatus)

        // Restart succeeds here because no result has been read, and scanning begins again at the
        // first side.
        assertTrue(session.restartSession())
        assertEquals(ScanningSide.First, session.scan().getOrThrow().inputImageAnalysisResult.scanningSide)
    }

    @Test
    fun documentRulesMakeTheirFieldsMandatory() {
        // The rule requires a Latin Nationality, which this card does not yield.
        val rule = DocumentRules(fields = listOf(DetailedFieldType(FieldType.Nationality, Latin)))
        val session = session(ScanningMode.Single, ScanningSettings(customDocumentRules = listOf(rule)))

        with(session.scan().getOrThrow()) {
            // The missing field keeps the side in progress even in Single mode, and it is the only
            // field reported missing.
            assertEquals(ProcessingStatus.MandatoryFieldMissing, inputImageAnalysisResult.processingStatus)
            assertArrayEquals(arrayOf(FieldType.Nationality), inputImageAnalysisResult.missingMandatoryFields)
            assertEquals(ScanningStatus.ScanningSideInProgress, resultCompleteness.completionStatus)
        }
    }
}
