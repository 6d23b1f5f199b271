/*
 * Groups four corner points, listed clockwise from upper left, into one value.
 */
package com.microblink.blinkidverify.core.capture.session

import kotlinx.serialization.Serializable

/**
 * Point must be serializable too for this class to compile.
 */
@Serializable
data class Quadrilateral(
    val upperLeft: Point,
    val upperRight: Point,
    val lowerRight: Point,
    val lowerLeft: Point,
)
