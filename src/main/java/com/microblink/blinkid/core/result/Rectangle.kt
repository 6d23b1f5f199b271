package com.microblink.blinkid.core.result

/**
 * Axis-aligned area of an image: upper left corner and size, in the order the native side
 * writes them.
 */
data class Rectangle(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
