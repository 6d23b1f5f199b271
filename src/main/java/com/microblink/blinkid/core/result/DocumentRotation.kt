package com.microblink.blinkid.core.result

/**
 * Defines rotation of document image found in the Image.
 */
enum class DocumentRotation {
    /**
     * Document rotation not available
     */
    NotAvailable,

    /**
     * Document's top edge is the same as Image's top edge
     */
    Zero,

    /**
     * Document's top edge is 90 degrees rotated in clockwise direction from Image's top edge
     */
    Clockwise90,

    /**
     * Document's top edge is 90 degrees rotated in counter-clockwise direction from Image's top edge
     */
    CounterClockwise90,

    /**
     * Document's top edge is oriented downwards in the Image
     */
    UpsideDown
}
