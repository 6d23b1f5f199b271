/*
 * Holds the options for one capture session as an immutable, serializable value, defaulting to
 * video capture, expiration counted as fraud and a 15-second step timeout.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a no-argument call or serialized input missing a key still builds
 * a value; the match levels, image quality settings and use case stay null unless given.
 */
@Serializable
data class CaptureSessionSettings(
    val capturePolicy: CapturePolicy = CapturePolicy.Video,
    val treatExpirationAsFraud: Boolean? = true,
    val screenMatchLevel: MatchLevel? = null,
    val photocopyMatchLevel: MatchLevel? = null,
    val barcodeAnomalyMatchLevel: MatchLevel? = null,
    val photoForgeryMatchLevel: MatchLevel? = null,
    val staticSecurityFeaturesMatchLevel: MatchLevel? = null,
    val dataMatchMatchLevel: MatchLevel? = null,
    val imageQualitySettings: ImageQualitySettings? = null,
    val useCase: BlinkIdVerifyProcessingUseCase? = null,
    val stepTimeoutDuration: Duration = 15_000.milliseconds
)
