/*
 * Native orientations passed by ordinal, so reordering entries changes the values native code
 * receives.
 */
package com.microblink.blinkidverify.core.capture.session.image

internal enum class NativeImageScreenOrientation {
    OrientationPortrait,
    OrientationLandscapeRight,
    OrientationPortraitUpside,
    OrientationLandscapeLeft,
    OrientationUnknown,
}
