/*
 * Holds the key-value pairs decoded from a barcode. The factory first asks native code for the
 * element count, then fetches each element by index, getting the value as the return and the key
 * ordinal through a one-slot array.
 */
package com.microblink.blinkid.core.result.barcode

/**
 * Represents the container for elements read from a barcode.
 */
data class BarcodeElements internal constructor(

        /**
         * The array of barcode elements encoded in the barcode.
         */
        val barcodeElements: Array<BarcodeElement>

) {
    /**
     * Get the value of the first barcode element with the given key.
     */
    fun value(key: BarcodeElementKey): String? {
        // Scans in array order, so if a key repeats only the earliest element's value is returned;
        // a key that is absent gives null.
        return barcodeElements.firstOrNull { it.key == key }?.value
    }

    internal companion object {

        private external fun nativeGetBarcodeElement(nativePointer: Long, index: Int, keyArray: IntArray): String

        private external fun nativeGetBarcodeElementSize(nativePointer: Long): Int

        internal fun fromBarcodeElementsPointer(nativePointer: Long): BarcodeElements {
            // The array starts full of nulls, and the loop below fills every index, which is what
            // lets the unchecked cast at the return hold.
            val elements = arrayOfNulls<BarcodeElement>(nativeGetBarcodeElementSize(nativePointer))
            for (i in elements.indices) {
                // the native side writes the element's key ordinal into the first slot
                val elementKey = IntArray(1)
                val value = nativeGetBarcodeElement(nativePointer, i, elementKey)
                elements[i] = BarcodeElement(
                        key = BarcodeElementKey.entries[elementKey[0]],
                        value = value
                )
            }
            @Suppress("UNCHECKED_CAST")
            return BarcodeElements(elements as Array<BarcodeElement>)
        }
    }
}
