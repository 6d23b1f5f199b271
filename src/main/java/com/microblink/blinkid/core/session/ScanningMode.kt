package com.microblink.blinkid.core.session

/**
 * Defines the supported scanning modes.
 */
public enum class ScanningMode {
    /**
     * Defines single-side mode where only data from the front side of the document can be scanned.
     * The session only receives image of one side of the document.
     */
    Single,

    /**
     * Defines automatic document scanning mode where data from front or back side of the document
     * can be scanned, depending on the provided images. The session may receive images of both
     * sides of the same document. Recommended mode.
     */
    Automatic,
}
