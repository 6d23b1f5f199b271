/*
 * Orientation of a card in an analysed image, or NotAvailable.
 */
package com.microblink.blinkidverify.core.data.imageanalysis

public enum class CardOrientation {
    Horizontal,
    Vertical,
    NotAvailable
}
