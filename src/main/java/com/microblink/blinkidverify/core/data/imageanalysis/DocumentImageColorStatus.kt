/*
 * Whether a document image is colour or black and white.
 */
package com.microblink.blinkidverify.core.data.imageanalysis

public enum class DocumentImageColorStatus {
    NotAvailable,
    BlackAndWhite,
    Color
}
