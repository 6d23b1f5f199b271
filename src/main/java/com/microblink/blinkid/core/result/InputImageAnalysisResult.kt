package com.microblink.blinkid.core.result

import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkidverify.core.capture.session.Quadrilateral
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.core.session.DetectionStatus

/**
 * What the session found in one processed image.
 */
data class InputImageAnalysisResult(
    val processingStatus: ProcessingStatus,
    val missingMandatoryFields: Array<FieldType>,
    val extractedFields: Array<FieldType>,
    val fieldsWithInvalidCharacters: Array<FieldType>,
    val duplicatedFields: Array<FieldType>,
    val imageExtractionFailures: Array<ImageExtractionType>,
    val scanningSide: ScanningSide,
    val documentDetectionStatus: DetectionStatus,
    val documentLocation: Quadrilateral?,
    val documentClassInfo: DocumentClassInfo,
    val gsChecksStatus: ImageAnalysisDetectionStatus,
    val mrzChecksStatus: ImageAnalysisDetectionStatus,
    val imageColorStatus: DocumentImageColorStatus,
    val barcodeChecksStatus: ImageAnalysisDetectionStatus,
    val photoOrFaceChecksStatus: ImageAnalysisDetectionStatus,
    val documentGlareChecksStatus: ImageAnalysisDetectionStatus,
    val vizTamperChecksStatus: ImageAnalysisDetectionStatus,
    val documentAreaStatus: ImageAnalysisDetectionStatus,
    val lightingCheckStatus: ImageAnalysisLightingStatus,
    val faceImageDetectionStatus: ImageAnalysisDetectionStatus,
    val documentImageOrientation: DocumentOrientation,
    val documentImageRotation: DocumentRotation,
)
