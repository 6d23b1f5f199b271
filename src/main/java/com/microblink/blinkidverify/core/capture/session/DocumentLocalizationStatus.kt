/*
 * Possible results of locating a document, naming each failure step and why a frame was skipped.
 */
package com.microblink.blinkidverify.core.capture.session

internal enum class DocumentLocalizationStatus {
    Success,
    Canceled,
    DetectionFailed,
    DewarpFailed,
    BlurredFrameSkipped,
    FrameWithGlareSkipped
}
