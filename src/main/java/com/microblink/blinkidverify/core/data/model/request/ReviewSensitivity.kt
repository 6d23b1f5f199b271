/*
 * Enumerates review sensitivity levels Low, Default and High, plus Unknown.
 */
package com.microblink.blinkidverify.core.data.model.request

enum class ReviewSensitivity {
    Low,
    Default,
    High,
    Unknown,
}
