package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.result.extraction.AdditionalProcessingInfo
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import kotlinx.serialization.Serializable

/**
 * Contains additional processing information about data processing
 *
 * @property frontProcessingStatus result of first side processing
 * @property backProcessingStatus result of second side processing
 * @property firstSideAdditionalProcessingInfo additional processing info for front processing status
 * @property secondSideAdditionalProcessingInfo additional processing info for second side processing status
 * @see VerifyProcessingStatus
 * @see AdditionalProcessingInfo
 */
@Serializable
data class AdditionalInfo(
    val frontProcessingStatus: VerifyProcessingStatus?,
    val backProcessingStatus: VerifyProcessingStatus?,
    val recognitionMode: RecognitionMode,
    val firstSideAdditionalProcessingInfo: AdditionalProcessingInfo?,
    val secondSideAdditionalProcessingInfo: AdditionalProcessingInfo?
)
