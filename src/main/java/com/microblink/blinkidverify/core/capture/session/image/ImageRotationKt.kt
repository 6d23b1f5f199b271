/*
 * Maps each ImageRotation value to its angle in degrees, the inverse of fromDegreesInt for
 * supported angles.
 */
package com.microblink.blinkidverify.core.capture.session.image

internal fun ImageRotation.toDegrees(): Int {
    return when (this) {
        ImageRotation.Rotation0 -> 0
        ImageRotation.Rotation90 -> 90
        ImageRotation.Rotation180 -> 180
        ImageRotation.Rotation270 -> 270
    }
}
