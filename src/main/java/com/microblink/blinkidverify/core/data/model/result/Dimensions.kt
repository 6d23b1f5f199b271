package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/**
 * Dimensions given as an optional width and height.
 */
@Serializable
data class Dimensions(
    val width: Float?,
    val height: Float?
)
