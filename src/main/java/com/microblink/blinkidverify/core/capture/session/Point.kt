/*
 * Serializable pair of integer x and y coordinates, used for document corners.
 */
package com.microblink.blinkidverify.core.capture.session

import kotlinx.serialization.Serializable

@Serializable
data class Point(
    val x: Int,
    val y: Int,
)
