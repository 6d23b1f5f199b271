/*
 * Lists five image-quality interpretation settings, with Unknown as the sixth constant.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class ImageQualityInterpretation {
    Ignore,
    Conservative,
    HighAssurance,
    HighConversion,
    VeryHighConversion,
    Unknown,
}
