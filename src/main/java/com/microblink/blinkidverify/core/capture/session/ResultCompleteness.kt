/*
 * Four flags report how far a capture has progressed; completeness depends only on the overall
 * flow flag.
 */
package com.microblink.blinkidverify.core.capture.session

import kotlinx.serialization.Serializable

@Serializable
data class ResultCompleteness(
    val frontSideFinished: Boolean,
    val backSideFinished: Boolean,
    val barcodeFrameCaptured: Boolean,
    val overallFlowFinished: Boolean
) {
    /**
     * The front, back and barcode flags do not affect this value.
     */
    val isComplete: Boolean
        get() {
            return overallFlowFinished
        }
}
