package com.microblink.blinkid.core.result

/**
 * Defines image color status
 */
enum class DocumentImageColorStatus {
    /**
     * Color status not available
     */
    NotAvailable,

    /**
     * Image is black and white
     */
    BlackAndWhite,

    /**
     * Image is in color
     */
    Color,

    /** Number of enum values, not an actual enum field */
    @Suppress("Unused")
    Count
}
