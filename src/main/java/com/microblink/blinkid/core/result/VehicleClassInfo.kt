/*
 * Builds VehicleClassInfo values from a native object in two shapes: one whose vehicle class and
 * licence type are StringResult objects, and one for barcode data whose fields are plain strings.
 * Each factory calls the native getters on the same pointer. It then hands the date pointers to
 * the matching DateResult factory, so the pointer has to stay usable for the whole call.
 */
package com.microblink.blinkid.core.result

/**
 * Represents parsed vehicle class information.
 */
data class VehicleClassInfo<StringType> internal constructor(
    /**
     * Vehicle class.
     */
    val vehicleClass: StringType?,

    /**
     * Licence type.
     */
    val licenceType: StringType?,

    /**
     * Effective date of an associated class.
     */
    val effectiveDate: DateResult<StringType>?,

    /**
     * Expiration date of an associated class.
     */
    val expiryDate: DateResult<StringType>?,
) {

    internal companion object {

        /**
         * These getters return another native pointer as a Long rather than a value, and
         * StringResult or DateResult turns that pointer into a Kotlin object.
         */
        private external fun nativeGetVehicleClass(nativePointer: Long): Long

        private external fun nativeGetLicenceType(nativePointer: Long): Long

        private external fun nativeGetEffectiveDate(nativePointer: Long): Long

        private external fun nativeGetExpiryDate(nativePointer: Long): Long

        /**
         * The barcode getters for class and licence type return the text itself, possibly null, so
         * no second conversion step follows.
         */
        private external fun nativeGetBarcodeVehicleClass(nativePointer: Long): String?

        private external fun nativeGetBarcodeLicenceType(nativePointer: Long): String?

        private external fun nativeGetBarcodeEffectiveDate(nativePointer: Long): Long

        private external fun nativeGetBarcodeExpiryDate(nativePointer: Long): Long

        internal fun fromVehicleClassInfoPointer(nativePointer: Long) : VehicleClassInfo<StringResult> {
            val vehicleClass = StringResult.fromStringResultPointer(nativeGetVehicleClass(nativePointer))
            val licenceType = StringResult.fromStringResultPointer(nativeGetLicenceType(nativePointer))

            return VehicleClassInfo(vehicleClass,
                    licenceType,
                    DateResult.fromDateResultPointer((nativeGetEffectiveDate(nativePointer))),
                    DateResult.fromDateResultPointer(nativeGetExpiryDate(nativePointer))
            )
        }

        /**
         * Using String as the type argument lets barcode results share this class, with dates
         * going through fromSimpleStringDateResultPointer instead of fromDateResultPointer.
         */
        internal fun fromBarcodeVehicleClassInfoPointer(nativePointer: Long) : VehicleClassInfo<String> {
            return VehicleClassInfo(
                    vehicleClass = nativeGetBarcodeVehicleClass(nativePointer),
                    licenceType = nativeGetBarcodeLicenceType(nativePointer),
                    effectiveDate = DateResult.fromSimpleStringDateResultPointer(nativeGetBarcodeEffectiveDate(nativePointer)),
                    expiryDate = DateResult.fromSimpleStringDateResultPointer(nativeGetBarcodeExpiryDate(nativePointer))
            )
        }
    }
}
