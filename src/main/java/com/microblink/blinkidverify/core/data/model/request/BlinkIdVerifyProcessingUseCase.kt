/*
 * Holds four optional verification settings as one immutable value that kotlinx.serialization can
 * encode and Android can pass as a Parcelable.
 */
package com.microblink.blinkidverify.core.data.model.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class BlinkIdVerifyProcessingUseCase(
    val documentVerificationPolicy: DocumentVerificationPolicy?,
    val verificationContext: VerificationContext?,
    val manualReviewStrategy: ReviewStrategy?,
    val manualReviewSensitivity: ReviewSensitivity?
) : Parcelable {
    companion object {
        /**
         * Every field is null here, so this shared instance means no setting was chosen, and data
         * class equality makes it equal to any other all-null instance.
         */
        val Empty = BlinkIdVerifyProcessingUseCase(
            documentVerificationPolicy = null,
            verificationContext = null,
            manualReviewStrategy = null,
            manualReviewSensitivity = null
        )
    }
}
