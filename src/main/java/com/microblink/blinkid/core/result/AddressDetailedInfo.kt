/*
 * Holds an address as four strings and builds it from a native object by calling one JNI getter
 * per field, all on the same pointer.
 */
package com.microblink.blinkid.core.result

/**
 * Detailed information about an address.
 *
 * @param street Street.
 * @param postalCode Postal code.
 * @param city City.
 * @param jurisdiction Jurisdiction.
 */
data class AddressDetailedInfo(
    val street: String,
    val postalCode: String,
    val city: String,
    val jurisdiction: String
) {
    companion object {
        /**
         * Each external getter is implemented in native code, takes the same pointer and returns
         * one field as a string.
         */
        private external fun nativeGetStreet(nativePointer: Long): String

        private external fun nativeGetPostalCode(nativePointer: Long): String

        private external fun nativeGetCity(nativePointer: Long): String

        private external fun nativeGetJurisdiction(nativePointer: Long): String

        /**
         * Expects a pointer to a live native address object, because no zero check is made before
         * the four getters read from it.
         */
        internal fun fromAddressDetailedInfoPointer(nativePointer: Long): AddressDetailedInfo {
            return AddressDetailedInfo(
                street = nativeGetStreet(nativePointer),
                postalCode = nativeGetPostalCode(nativePointer),
                city = nativeGetCity(nativePointer),
                jurisdiction = nativeGetJurisdiction(nativePointer)
            )
        }
    }
}
