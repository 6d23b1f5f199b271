/*
 * Lists the outcomes of checking how a document sits in the camera frame: one success value, one
 * generic failure, and five values that each name a specific framing or visibility problem.
 */
package com.microblink.core.session

enum class DetectionStatus {
    /** Detection failed. */
    Failed,

    /** Document detected and properly positioned in the frame. */
    Success,

    /** Camera is too far from the document. */
    CameraTooFar,

    /** Camera is too close to the document. */
    CameraTooClose,

    /** Camera angle is too steep. View from above so that document faces camera direction. */
    CameraAngleTooSteep,

    /** Document is partially captured - it is too close to camera edge. */
    DocumentTooCloseToCameraEdge,

    /** Document is only partially visible in the frame. */
    DocumentPartiallyVisible
}
