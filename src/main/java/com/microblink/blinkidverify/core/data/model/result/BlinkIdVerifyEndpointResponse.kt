/*
 * Holds the verification endpoint's decoded reply as one immutable value, where only
 * processingStatus is non-nullable and every other section may be null.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.checks.VerifyCheck
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingRequestOptions
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import com.microblink.blinkidverify.core.data.model.result.extraction.ExtractionResult
import kotlinx.serialization.Serializable

@Serializable
data class BlinkIdVerifyEndpointResponse(
    val processingStatus: DocumentVerificationProcessingStatus,
    val verification: VerifyCheck?,
    val checks: List<VerifyCheck>?,
    val processIndicators: List<ProcessIndicator>?,
    val extraction: ExtractionResult?,
    val messages: List<VerifyResponseMessage>?,
    val runtime: VerifyRuntime?,
    val images: List<ImageResult>?,
    val optionsUsed: BlinkIdVerifyProcessingRequestOptions?,
    val useCaseUsed: BlinkIdVerifyProcessingUseCase?,
)
