package com.microblink.blinkidverify.core.capture.session.image

import android.util.Log

/** Rotation angle of the image */
public enum class ImageRotation {
    /** Rotation of 0 degrees */
    Rotation0,

    /** Rotation of 90 degrees */
    Rotation90,

    /** Rotation of 180 degrees */
    Rotation180,

    /** Rotation of 270 degrees */
    Rotation270,

    ;

    public companion object {
        /**
         * Constructs ImageRotation from integer representing it in degrees.
         * Unsupported values fall back to [Rotation90].
         *
         * @param rotationDegrees rotation of the image, in degrees.
         * @return ImageRotation object
         */
        public fun fromDegreesInt(rotationDegrees: Int): ImageRotation {
            return when (rotationDegrees) {
                0 -> Rotation0
                90 -> Rotation90
                180 -> Rotation180
                270 -> Rotation270
                else -> {
                    // Any value other than 0, 90, 180 or 270 lands here, including equivalent
                    // angles such as -90 or 360, and negative or out-of-range inputs get no
                    // normalisation.
                    Log.e("ImageRotation", "Rotation degrees $rotationDegrees is not supported, fallback to 90.")
                    // The fallback is 90 rather than 0, so an unsupported angle is treated as a
                    // quarter turn.
                    Rotation90
                }
            }
        }
    }
}
