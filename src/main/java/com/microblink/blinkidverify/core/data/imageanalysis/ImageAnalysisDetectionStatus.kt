/*
 * Detection outcome of an image analysis step, including NotAvailable.
 */
package com.microblink.blinkidverify.core.data.imageanalysis

public enum class ImageAnalysisDetectionStatus {
    NotAvailable,
    NotDetected,
    Detected
}
