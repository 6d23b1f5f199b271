package com.microblink.blinkid.core.result.barcode

/**
 * The barcode type.
 */
public enum class BarcodeType {
    /**
     * No barcode
     */
    None,

    /**
     * QR code.
     */
    QRCode,

    /**
     * Data Matrix code.
     */
    DataMatrix,

    /**
     * UPC-E code.
     */
    UPCE,

    /**
     * UPC-A code.
     */
    UPCA,

    /**
     * EAN-8 code.
     */
    EAN8,

    /**
     * EAN-13 code.
     */
    EAN13,

    /**
     * CODE-128 code.
     */
    Code128,

    /**
     * CODE-39 code.
     */
    Code39,

    /**
     * ITF code.
     */
    ITF,

    /**
     * AZTEC code.
     */
    Aztec,

    /**
     * PDF-417 code.
     */
    PDF417,
}
