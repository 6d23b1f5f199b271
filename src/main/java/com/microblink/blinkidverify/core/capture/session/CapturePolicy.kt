/*
 * Two capture modes, video or photo, visible only inside this module.
 */
package com.microblink.blinkidverify.core.capture.session

enum class CapturePolicy {
    Video,
    Photo
}
