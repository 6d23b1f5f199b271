/*
 * Builds driver license restriction, endorsement, vehicle class and condition data from native
 * code in two flavours. One wraps each value as a StringResult, and the other, for barcode data,
 * reads plain Strings. Each factory fetches the four text values through separate native calls. It
 * then receives a LongArray of native pointers, one per vehicle class entry, and converts each
 * pointer with the matching VehicleClassInfo factory, so both flavours keep their type parameter
 * consistent down to the nested entries.
 */
package com.microblink.blinkid.core.result

/**
 * Information about endorsements and restrictions found on driver license.
 *
 * @property restrictions Restrictions
 * @property endorsements Endorsements
 * @property vehicleClass Vehicle class
 * @property conditions Conditions
 * @property vehicleClassesInfo Class info for each vehicle class
 */
data class DriverLicenseDetailedInfo<StringType> internal constructor(
    val restrictions: StringType?,
    val endorsements: StringType?,
    val vehicleClass: StringType?,
    val conditions: StringType?,

    @Suppress("ArrayInDataClass")
    val vehicleClassesInfo: Array<VehicleClassInfo<StringType>>
) {
    companion object {
        /**
         * Maps each pointer in order to a VehicleClassInfo, so the result has the same length and
         * order as the native array; an empty array gives an empty result.
         */
        private fun toVehicleClassInfoArray(array: LongArray): Array<VehicleClassInfo<StringResult>> =
            array.map(VehicleClassInfo.Companion::fromVehicleClassInfoPointer).toTypedArray()

        /**
         * Same mapping as above, but using the barcode factory, so the entries hold plain Strings.
         */
        private fun toBarcodeVehicleClassInfoArray(array: LongArray): Array<VehicleClassInfo<String>> =
            array.map(VehicleClassInfo.Companion::fromBarcodeVehicleClassInfoPointer).toTypedArray()

        private external fun nativeGetRestrictions(nativePointer: Long): Long
        private external fun nativeGetEndorsements(nativePointer: Long): Long
        private external fun nativeGetVehicleClass(nativePointer: Long): Long
        private external fun nativeGetConditions(nativePointer: Long): Long

        @Suppress("ArrayInDataClass")
        private external fun nativeGetVehicleClassesInfo(nativePointer: Long): LongArray

        private external fun nativeGetBarcodeRestrictions(nativePointer: Long): String
        private external fun nativeGetBarcodeEndorsements(nativePointer: Long): String
        private external fun nativeGetBarcodeVehicleClass(nativePointer: Long): String
        private external fun nativeGetBarcodeConditions(nativePointer: Long): String

        @Suppress("ArrayInDataClass")
        private external fun nativeGetBarcodeVehicleClassesInfo(nativePointer: Long): LongArray

        /**
         * A zero pointer returns null without any native call; otherwise every field is read from
         * the same pointer.
         */
        fun fromDriverLicenseDetailedInfoPointer(nativePointer: Long): DriverLicenseDetailedInfo<StringResult>? {
            if (nativePointer == 0L) {
                return null
            }

            return DriverLicenseDetailedInfo(
                restrictions = StringResult.fromStringResultPointer(nativeGetRestrictions(nativePointer)),
                endorsements = StringResult.fromStringResultPointer(nativeGetEndorsements(nativePointer)),
                vehicleClass = StringResult.fromStringResultPointer(nativeGetVehicleClass(nativePointer)),
                conditions = StringResult.fromStringResultPointer(nativeGetConditions(nativePointer)),
                vehicleClassesInfo = toVehicleClassInfoArray(nativeGetVehicleClassesInfo(nativePointer))
            )
        }

        /**
         * Unlike the StringResult variant, this never checks for a zero pointer and always returns
         * a result.
         */
        fun fromBarcodeDriverLicenseDetailedInfoPointer(nativePointer: Long): DriverLicenseDetailedInfo<String> = DriverLicenseDetailedInfo(
            restrictions = nativeGetBarcodeRestrictions(nativePointer),
            endorsements = nativeGetBarcodeEndorsements(nativePointer),
            vehicleClass = nativeGetBarcodeVehicleClass(nativePointer),
            conditions = nativeGetBarcodeConditions(nativePointer),
            vehicleClassesInfo = toBarcodeVehicleClassInfoArray(nativeGetBarcodeVehicleClassesInfo(nativePointer))
        )
    }
}
