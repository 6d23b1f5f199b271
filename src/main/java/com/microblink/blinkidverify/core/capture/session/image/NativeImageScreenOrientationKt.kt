/*
 * Maps rotation to a native orientation whose ordinal goes to nativeInit, e.g. Rotation90 becomes
 * OrientationPortrait, ordinal 0; OrientationUnknown is never produced.
 */
package com.microblink.blinkidverify.core.capture.session.image

internal fun ImageRotation.toNativeImageOrientation(): NativeImageScreenOrientation {
    return when(this) {
        ImageRotation.Rotation0 -> NativeImageScreenOrientation.OrientationLandscapeRight
        ImageRotation.Rotation90 -> NativeImageScreenOrientation.OrientationPortrait
        ImageRotation.Rotation180 -> NativeImageScreenOrientation.OrientationLandscapeLeft
        ImageRotation.Rotation270 -> NativeImageScreenOrientation.OrientationPortraitUpside
    }
}
