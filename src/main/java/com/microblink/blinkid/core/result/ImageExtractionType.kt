package com.microblink.blinkid.core.result

/**
 * Kind of image cut out of the document.
 */
enum class ImageExtractionType {
    FullDocument,
    Face,
    Signature
}
