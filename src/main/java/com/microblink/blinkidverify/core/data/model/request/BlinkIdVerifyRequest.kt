package com.microblink.blinkidverify.core.data.model.request

import kotlinx.serialization.Serializable

/**
 * Model class for BlinkID Verify Image Request.
 */
@Serializable
data class BlinkIdVerifyRequest @JvmOverloads constructor(
    val imageFront: DocumentVerificationImageSource? = null,
    val imageBack: DocumentVerificationImageSource? = null,
    val imageBarcode: DocumentVerificationImageSource? = null,
    val options: BlinkIdVerifyProcessingRequestOptions? = null,
    val useCase: BlinkIdVerifyProcessingUseCase? = null,
    val captureSessionId: String? = null,
    val traceId: String? = null,
)
