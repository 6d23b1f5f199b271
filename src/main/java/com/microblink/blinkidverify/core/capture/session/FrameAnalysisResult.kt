/*
 * Holds the outcome of analysing one captured frame as an immutable value: document location,
 * detection and processing status, and image-quality flags.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.DocumentImageColorStatus
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import com.microblink.core.session.DetectionStatus
import kotlinx.serialization.Serializable

/**
 * Serialization requires every field type to be serializable too; as a data class, two results are
 * equal only when all fields match.
 */
@Serializable
data class FrameAnalysisResult(
    val documentLocation: DocumentLocation?,
    val detectionStatus: DetectionStatus,
    val blurDetected: Boolean,
    val glareDetected: Boolean,
    val moire: ImageAnalysisDetectionStatus,
    val monochrome: DocumentImageColorStatus,
    val processingStatus: VerifyProcessingStatus,
    val hasBarcodeReadingIssues: Boolean,
    val occlusionDetected: Boolean,
    val tiltDetected: Boolean,
)
