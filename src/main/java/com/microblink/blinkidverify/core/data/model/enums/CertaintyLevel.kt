/*
 * Lists four certainty values, and NotPerformed comes first with ordinal zero.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class CertaintyLevel {
    NotPerformed,
    High,
    Medium,
    Low,
}
