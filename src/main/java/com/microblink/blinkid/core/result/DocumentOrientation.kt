/*
 * Enumerates a document's orientation: not available, horizontal or vertical.
 */
package com.microblink.blinkid.core.result

enum class DocumentOrientation {
    NotAvailable,
    Horizontal,
    Vertical
}
