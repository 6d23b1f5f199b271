/*
 * Rotation of a card in an analysed image, in quarter turns.
 */
package com.microblink.blinkidverify.core.data.imageanalysis

public enum class CardRotation {
    Zero,
    Clockwise90,
    CounterClockwise90,
    UpsideDown
}
