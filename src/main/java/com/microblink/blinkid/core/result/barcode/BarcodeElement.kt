package com.microblink.blinkid.core.result.barcode

/**
 * Represents a single piece of information read from a document's barcode.
 */
data class BarcodeElement internal constructor(

    /**
     * The key by which this barcode element can be identified.
     */
    val key: BarcodeElementKey,

    /**
     * The information from the document's barcode that is represented by the key.
     */
    val value: String

)
