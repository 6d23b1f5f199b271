package com.microblink.blinkid.core.result

/**
 * How far the scanning of the whole document has come.
 */
enum class ScanningStatus {
    /** The current side is still being scanned. */
    ScanningSideInProgress,

    /** The side is done and its barcode is still being looked for. */
    ScanningBarcodeInProgress,

    /** One side is scanned and the session waits for the other one. */
    SideScanned,

    /** Every side that the session needs is scanned. */
    DocumentScanned
}
