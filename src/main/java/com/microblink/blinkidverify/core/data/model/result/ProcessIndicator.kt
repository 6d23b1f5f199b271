/*
 * Serializable record pairing a named indicator with its type and result.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
data class ProcessIndicator(
    val name: String,
    val type: IndicatorType,
    val result: IndicatorResult
)
