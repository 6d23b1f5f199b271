package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/** Location given by a top-left corner and dimensions. */
@Serializable
data class LocationInfo(
    val topLeftCorner: Point2df?,
    val dimensions: Dimensions?
)
