/*
 * Holds the options for a verify capture session as an immutable value that kotlinx.serialization
 * can serialize and Android can pass between components as a Parcelable.
 */
package com.microblink.blinkidverify.core.capture.session

import android.os.Parcelable
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class VerifyCaptureSessionSettings @JvmOverloads public constructor(
    val capturePolicy: CapturePolicy = CapturePolicy.Video,
    val treatExpirationAsFraud: Boolean? = true,
    val screenMatchLevel: MatchLevel? = null,
    val photocopyMatchLevel: MatchLevel? = null,
    val barcodeAnomalyMatchLevel: MatchLevel? = null,
    val photoForgeryMatchLevel: MatchLevel? = null,
    val staticSecurityFeaturesMatchLevel: MatchLevel? = null,
    val dataMatchMatchLevel: MatchLevel? = null,
    val imageQualitySettings: ImageQualitySettings? = null,
    val useCase: BlinkIdVerifyProcessingUseCase? = null
) : Parcelable {

}
