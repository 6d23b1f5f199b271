/*
 * Carries the optional front, back and barcode frames of one capture session, with its settings
 * and session id, in serializable form, and turns them into a BlinkIdVerifyRequest for processing.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingRequestOptions
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyRequest
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationImageSource
import kotlinx.serialization.Serializable

@Serializable
data class BlinkIdVerifyCaptureResult(
    val frontCameraFrame: EncodedImage?,
    val backCameraFrame: EncodedImage?,
    val barcodeCameraFrame: EncodedImage?,
    private val captureSessionSettings: VerifyCaptureSessionSettings,
    private val sessionId: String
) {
    /**
     * Each present frame goes through toBase64 and is wrapped in a
     * DocumentVerificationImageSource; an absent frame, or a null toBase64 result, stays null, so
     * a front-only capture gives null back and barcode sources.
     */
    fun toBlinkIdVerifyRequest(
        blinkIdVerifyProcessingOptions: BlinkIdVerifyProcessingRequestOptions,
        blinkIdVerifyUseCase: BlinkIdVerifyProcessingUseCase
    ): BlinkIdVerifyRequest {
        return BlinkIdVerifyRequest(
            frontCameraFrame?.toBase64()?.let {
                DocumentVerificationImageSource(
                    it
                )
            },
            backCameraFrame?.toBase64()?.let { DocumentVerificationImageSource(it) },
            barcodeCameraFrame?.toBase64()?.let {
                DocumentVerificationImageSource(it)
            },
            blinkIdVerifyProcessingOptions,
            blinkIdVerifyUseCase,
            this.sessionId
        )
    }
}
