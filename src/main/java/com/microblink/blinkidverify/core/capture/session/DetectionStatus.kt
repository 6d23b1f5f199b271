/*
 * Lists detection outcomes: failure, success, fallback success, and camera distance, angle or
 * framing problems.
 */
package com.microblink.blinkidverify.core.capture.session

enum class DetectionStatus {
    Failed,
    Success,
    CameraTooFar,
    CameraTooClose,
    CameraAngleTooSteep,
    DocumentTooCloseToCameraEdge,
    DocumentPartiallyVisible,
    FallbackSuccess
}
