package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/**
 * Represents a bounding box.
 *
 * @property x Left edge of the bounding box.
 * @property y Top edge of the bounding box.
 * @property width Width of the bounding box.
 * @property height Height of the bounding box.
 */
@Serializable
data class Bounds(
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
)
