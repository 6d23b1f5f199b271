package com.microblink.blinkid.core.result

/**
 * Side of the document that a result or an image belongs to; the ordinal indexes the per-side
 * sub results.
 */
enum class ScanningSide {
    First,
    Second
}
