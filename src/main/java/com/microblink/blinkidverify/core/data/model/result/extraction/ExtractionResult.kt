/*
 * Holds one document extraction outcome as a serializable value: processing and recognition
 * statuses, plus optional overall, visual zone, MRZ and barcode results with class and additional
 * info.
 */
package com.microblink.blinkidverify.core.data.model.result.extraction

import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkidverify.core.data.model.result.AdditionalInfo
import com.microblink.blinkidverify.core.data.model.result.VerifyResult
import com.microblink.blinkidverify.core.data.model.result.VizResult
import kotlinx.serialization.Serializable

/**
 * Every property except the two statuses is nullable, so readers must handle any result source
 * being absent.
 */
@Serializable
data class ExtractionResult(
    val processingStatus: VerifyProcessingStatus,
    val recognitionStatus: ExtractionRecognitionStatus,
    val overall: List<VerifyResult>?,
    val viz: VizResult?,
    val mrz: List<VerifyResult>?,
    val barcode: List<VerifyResult>?,
    val classInfo: DocumentClassInfo?,
    val additionalInfo: AdditionalInfo?
)
