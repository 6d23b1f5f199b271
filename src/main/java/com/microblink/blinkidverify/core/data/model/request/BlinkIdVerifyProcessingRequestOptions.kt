/*
 * Holds the caller's choices for server-side document verification as one serializable value and
 * turns them into settings for a capture session. Every option is nullable and defaults to null,
 * so a bare instance sets nothing, and kotlinx.serialization can encode or decode it with any
 * subset of fields present. The only behaviour is the conversion method: it reads the stored fraud
 * thresholds and image-quality options and combines them with the arguments the caller passes.
 * Because this is a data class with read-only properties, changing one option for a conversion
 * means making a copy with the new value.
 */
package com.microblink.blinkidverify.core.data.model.request

import com.microblink.blinkid.core.settings.AnonymizationMode
import com.microblink.blinkidverify.core.capture.session.CapturePolicy
import com.microblink.blinkidverify.core.capture.session.ImageQualitySettings
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.enums.ImageFormat
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.enums.VerificationSideMode
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.serialization.Serializable

/**
 * Options that influence various aspects of server-side processing.
 */
@Serializable
data class BlinkIdVerifyProcessingRequestOptions(
    /**
     * Specifies whether full document image should be returned with server result data.
     */
    val returnFullDocumentImage: Boolean? = null,

    /**
     * Specifies whether face image should be returned with server result data.
     */
    val returnFaceImage: Boolean? = null,

    /**
     * Specifies whether signature image should be returned with server result data.
     */
    val returnSignatureImage: Boolean? = null,

    /**
     * Specifies whether the expired document (the date of expiry is before the current date) should be reported as a fraud attempt.
     */
    val treatExpirationAsFraud: Boolean? = null,

    /**
     * Configurable option to set what level of probability of a screen is considered a fraud attempt.
     */
    val screenMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of probability of a photocopy is considered a fraud attempt.
     */
    val photocopyMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of probability of anomalies in barcodes is considered a fraud attempt.
     */
    val barcodeAnomalyMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of probability of photo forgery is considered a fraud attempt.
     */
    val photoForgeryMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of probability of static security features is considered a fraud attempt.
     */
    val staticSecurityFeaturesMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what probability of data matching is considered a fraud attempt.
     */
    val dataMatchMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of blurriness in the document image is considered a fraud attempt.
     */
    val blurMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of glare in the document image is considered a fraud attempt.
     */
    val glareMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of lighting in the document image is considered a fraud attempt.
     */
    val lightingMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of sharpness in the document image is considered a fraud attempt.
     */
    val sharpnessMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of hand occlusion in the document image is considered a fraud attempt.
     */
    val handOcclusionMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of dpi on the document image is considered a fraud attempt.
     */
    val dpiMatchLevel: MatchLevel? = null,

    /**
     * Configurable option to set what level of tilt on the document image is considered a fraud attempt.
     */
    val tiltMatchLevel: MatchLevel? = null,

    /**
     * Specifies on how to interpret the combination of poor image quality and document verification result.
     */
    val imageQualityInterpretation: ImageQualityInterpretation? = null,

    /**
     * Specifies which format the returned images (full document, crops, signature, etc.) will be in.
     */
    val returnImageFormat: ImageFormat? = null,

    /**
     * Specifies anonymization mode that will be applied to the anonymized images in server result.
     */
    val anonymizationMode: AnonymizationMode? = null,

    /**
     * Specifies which side(s) of the document should be sent for processing.
     */
    private val sideMode: VerificationSideMode? = null,
) {

    /**
     * Builds a capture-session configuration from this instance plus per-call values, without
     * changing the instance. The capture policy and use case come from the arguments, not from
     * stored fields, so the same options object can feed sessions with different policies. Called
     * with no arguments, it yields a session using CapturePolicy.Video with a null use case, while
     * the thresholds all come from the stored fields. The private side mode has no place in the
     * settings built here.
     */
    fun toCaptureSessionSettings(
        capturePolicy: CapturePolicy = CapturePolicy.Video,
        useCase: BlinkIdVerifyProcessingUseCase? = null,
        stepTimeoutDuration: Duration = 15000.milliseconds,
    ): VerifyCaptureSessionSettings {
        // Copies each stored value through unchanged, with no defaults put in for nulls: a null
        // match level here is still null in the settings. The expiration flag and the six fraud
        // thresholds (screen, photocopy, barcode anomaly, photo forgery, static security features
        // and data match) go straight onto the session settings. The seven image-quality
        // thresholds and the quality interpretation are grouped into their own
        // ImageQualitySettings object instead. For example, an instance with only blurMatchLevel
        // set gives an ImageQualitySettings whose blur level is that value and whose other six
        // levels and interpretation are null.
        return VerifyCaptureSessionSettings(
            capturePolicy = capturePolicy,
            treatExpirationAsFraud = treatExpirationAsFraud,
            screenMatchLevel = screenMatchLevel,
            photocopyMatchLevel = photocopyMatchLevel,
            barcodeAnomalyMatchLevel = barcodeAnomalyMatchLevel,
            photoForgeryMatchLevel = photoForgeryMatchLevel,
            staticSecurityFeaturesMatchLevel = staticSecurityFeaturesMatchLevel,
            dataMatchMatchLevel = dataMatchMatchLevel,
            imageQualitySettings = ImageQualitySettings(
                blurMatchLevel = blurMatchLevel,
                glareMatchLevel = glareMatchLevel,
                lightingMatchLevel = lightingMatchLevel,
                sharpnessMatchLevel = sharpnessMatchLevel,
                handOcclusionMatchLevel = handOcclusionMatchLevel,
                dpiMatchLevel = dpiMatchLevel,
                tiltMatchLevel = tiltMatchLevel,
                imageQualityInterpretation = imageQualityInterpretation
            ),
            useCase = useCase,
        )
    }
}
