package com.microblink.blinkid.core.result

/**
 * Lighting of an analysed image, or NotAvailable.
 */
enum class ImageAnalysisLightingStatus {
    NotAvailable,
    TooBright,
    TooDark,
    Normal
}
