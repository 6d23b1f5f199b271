/*
 * Names three image encodings plus an Unknown fallback, which is declared last.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class ImageFormat {
    Jpg,
    Png,
    Qoi,
    Unknown
}
