/*
 * Builds a Kotlin snapshot of a native processing result, reached through a raw pointer, by
 * calling JNI functions that either return int arrays or fill arrays the caller allocates. Enum
 * values cross the boundary as ordinals and are mapped back through each enum's entries list, so
 * the enum order must match on both sides. The detection call runs first because its boolean
 * decides both the detection status and whether a document location exists. The results are then
 * gathered into an InputImageAnalysisResult and a ResultCompleteness.
 */
package com.microblink.blinkid.core.session

import com.microblink.blinkid.core.result.DocumentImageColorStatus
import com.microblink.blinkid.core.result.DocumentOrientation
import com.microblink.blinkid.core.result.DocumentRotation
import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkid.core.result.ImageAnalysisLightingStatus
import com.microblink.blinkid.core.result.ImageExtractionType
import com.microblink.blinkid.core.result.InputImageAnalysisResult
import com.microblink.blinkid.core.result.ProcessingStatus
import com.microblink.blinkid.core.result.ResultCompleteness
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.result.ScanningStatus
import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkidverify.core.capture.session.Point
import com.microblink.blinkidverify.core.capture.session.Quadrilateral
import com.microblink.core.session.DetectionStatus

/**
 * Immutable pairing of the per-image analysis with the completeness summary, built by
 * fromProcessResultPointer below.
 */
data class BlinkIdProcessResult(
    val inputImageAnalysisResult: InputImageAnalysisResult,
    val resultCompleteness: ResultCompleteness,
) {

    internal companion object {

        /**
         * Maps each ordinal to the FieldType at that position. An ordinal outside entries throws
         * IndexOutOfBoundsException, and an empty input gives an empty array.
         */
        private fun IntArray.toFieldTypeArray(): Array<FieldType> {
            return map { FieldType.entries[it] }.toTypedArray()
        }

        /**
         * Uses the same ordinal mapping as toFieldTypeArray, for ImageExtractionType.
         */
        private fun IntArray.toImageExtractionTypeArray(): Array<ImageExtractionType> {
            return map { ImageExtractionType.entries[it] }.toTypedArray()
        }

        /**
         * Reads every part of the result at the given pointer by passing it to each native getter
         * in turn, so the pointer must stay valid for the whole call.
         */
        internal fun fromProcessResultPointer(nativePointer: Long): BlinkIdProcessResult {
            // Nine slots: index 0 holds the DetectionStatus ordinal, and indices 1–8 hold the x,y
            // pairs of the four corners read below.
            val documentDetectionArray = IntArray(9)
            val documentDetectionExists =
                nativeGetDocumentDetectionResult(nativePointer, documentDetectionArray)
            // When no detection exists, the array content is ignored and the status falls back to
            // Failed.
            val documentDetectionStatus = if (documentDetectionExists) {
                DetectionStatus.entries[documentDetectionArray[0]]
            } else {
                DetectionStatus.Failed
            }

            // Fourteen ordinals, one per enum field below, read by fixed index from 0 to 13.
            val enumsArray = IntArray(14)
            nativeGetInputImageAnalysisResultEnums(nativePointer, enumsArray)

            // Slot 0 is a ScanningStatus ordinal. Slots 1–6 are flags where any nonzero value
            // means true, so 2 gives true and 0 gives false.
            val completenessEnums = IntArray(7)
            nativeGetResultCompleteness(nativePointer, completenessEnums)

            return BlinkIdProcessResult(
                inputImageAnalysisResult = InputImageAnalysisResult(
                    processingStatus = ProcessingStatus.entries[enumsArray[0]],
                    missingMandatoryFields = nativeGetMissingMandatoryFields(nativePointer).toFieldTypeArray(),
                    extractedFields = nativeGetExtractedFields(nativePointer).toFieldTypeArray(),
                    fieldsWithInvalidCharacters = nativeGetInvalidCharacterFields(nativePointer).toFieldTypeArray(),
                    duplicatedFields = nativeGetExtraPresentFields(nativePointer).toFieldTypeArray(),
                    imageExtractionFailures = nativeGetImageExtractionFailures(nativePointer).toImageExtractionTypeArray(),
                    scanningSide = ScanningSide.entries[enumsArray[1]],
                    documentDetectionStatus = documentDetectionStatus,
                    documentLocation = if (documentDetectionExists) {
                        // Corners pair consecutive slots, so an array of [s, 10, 20, 110, 20, 110,
                        // 80, 10, 80] yields the points (10,20), (110,20), (110,80) and (10,80),
                        // in that order.
                        Quadrilateral(
                            Point(
                                x = documentDetectionArray[1],
                                y = documentDetectionArray[2]
                            ),
                            Point(
                                x = documentDetectionArray[3],
                                y = documentDetectionArray[4]
                            ),
                            Point(
                                x = documentDetectionArray[5],
                                y = documentDetectionArray[6]
                            ),
                            Point(
                                x = documentDetectionArray[7],
                                y = documentDetectionArray[8]
                            )
                        )
                    } else {
                        // Without a detection, the location is null rather than a quadrilateral
                        // built from unread slots.
                        null
                    },
                    documentClassInfo = DocumentClassInfo.fromDocumentClassInfoPointer(
                        nativeGetDocumentClassInfoPointer(nativePointer)
                    ),
                    gsChecksStatus = ImageAnalysisDetectionStatus.entries[enumsArray[2]],
                    mrzChecksStatus = ImageAnalysisDetectionStatus.entries[enumsArray[3]],
                    imageColorStatus = DocumentImageColorStatus.entries[enumsArray[4]],
                    barcodeChecksStatus = ImageAnalysisDetectionStatus.entries[enumsArray[5]],
                    photoOrFaceChecksStatus = ImageAnalysisDetectionStatus.entries[enumsArray[6]],
                    documentGlareChecksStatus = ImageAnalysisDetectionStatus.entries[enumsArray[7]],
                    vizTamperChecksStatus = ImageAnalysisDetectionStatus.entries[enumsArray[8]],
                    documentAreaStatus = ImageAnalysisDetectionStatus.entries[enumsArray[9]],
                    lightingCheckStatus = ImageAnalysisLightingStatus.entries[enumsArray[10]],
                    faceImageDetectionStatus = ImageAnalysisDetectionStatus.entries[enumsArray[11]],
                    documentImageOrientation = DocumentOrientation.entries[enumsArray[12]],
                    documentImageRotation = DocumentRotation.entries[enumsArray[13]]
                ),
                resultCompleteness = ResultCompleteness(
                    completionStatus = ScanningStatus.entries[completenessEnums[0]],
                    areLabelAndDocumentImagesEmpty = completenessEnums[1] != 0,
                    areAllMandatoryFieldsMissing = completenessEnums[2] != 0,
                    areNoMandatoryFieldsMissing = completenessEnums[3] != 0,
                    areSomeMandatoryFieldsMissing = completenessEnums[4] != 0,
                    areMandatoryImagesMissing = completenessEnums[5] != 0,
                    areMandatoryFieldsInvalid = completenessEnums[6] != 0,
                )
            )
        }

        /**
         * Each of these list getters returns ordinals that are mapped through the helpers above;
         * the extra-present list becomes duplicatedFields.
         */
        private external fun nativeGetMissingMandatoryFields(nativePointer: Long): IntArray
        private external fun nativeGetExtractedFields(nativePointer: Long): IntArray
        private external fun nativeGetInvalidCharacterFields(nativePointer: Long): IntArray
        private external fun nativeGetExtraPresentFields(nativePointer: Long): IntArray
        private external fun nativeGetImageExtractionFailures(nativePointer: Long): IntArray
        /**
         * Writes into the given array and returns whether a detection exists. The array is read
         * only when this returns true.
         */
        private external fun nativeGetDocumentDetectionResult(
            nativePointer: Long,
            documentDetectionArray: IntArray
        ): Boolean

        /**
         * Returns a second pointer that is handed straight to
         * DocumentClassInfo.fromDocumentClassInfoPointer.
         */
        private external fun nativeGetDocumentClassInfoPointer(nativePointer: Long): Long
        /**
         * Fills the caller's array, whose size of 14 must match the indices read in
         * fromProcessResultPointer.
         */
        private external fun nativeGetInputImageAnalysisResultEnums(
            nativePointer: Long,
            inputImageAnalysisResultEnums: IntArray
        )

        /**
         * Fills the caller's 7-slot array in the status-plus-flags layout decoded in
         * fromProcessResultPointer.
         */
        private external fun nativeGetResultCompleteness(
            nativePointer: Long,
            encodedScanningResultCompleteness: IntArray
        )
    }
}
