/*
 * Copies a native barcode result into an immutable Kotlin value. The factory reads the decoded
 * text, raw bytes, type code and uncertainty flag through four native calls on one pointer.
 */
package com.microblink.blinkid.core.result.barcode

/**
 * Represents the barcode data result
 */
data class BarcodeData internal constructor(

        /**
         * Get string interpretation of data contained in barcode.
         */
        val stringData: String,

        /**
         * Get raw data contained in barcode.
         */
        val rawData: ByteArray,

        /**
         * Get barcode type.
         */
        val barcodeType: BarcodeType,

        /**
         * Check whether the barcode data is uncertain.
         */
        val uncertain: Boolean
) {
    internal companion object {
        private external fun nativeGetStringData(nativePointer: Long): String

        private external fun nativeGetRawData(nativePointer: Long): ByteArray

        private external fun nativeGetBarcodeType(nativePointer: Long): Int

        private external fun nativeIsUncertain(nativePointer: Long): Boolean

        internal fun fromBarcodeDataPointer(nativePointer: Long): BarcodeData {
            // The native type code is used directly as an index into BarcodeType.entries, so it
            // has to match that enum's declaration order. A code outside 0 until entries.size
            // throws IndexOutOfBoundsException.
            return BarcodeData(
                    stringData = nativeGetStringData(nativePointer),
                    rawData = nativeGetRawData(nativePointer),
                    barcodeType = BarcodeType.entries[nativeGetBarcodeType(nativePointer)],
                    uncertain = nativeIsUncertain(nativePointer)
            )
        }
    }
}
