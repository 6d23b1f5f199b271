/*
 * Two capture modes, video or photo, visible only inside this module.
 */
package com.microblink.blinkidverify.core.capture.session

internal enum class CapturePolicy {
    Video,
    Photo
}
