package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/** Point definition. */
@Serializable
data class Point2df(
    val x: Float?,
    val y: Float?
)
