/*
 * Turns one native barcode reading of a document side into an immutable Kotlin object, reached
 * only through a Long pointer to the native result. The companion's external functions each read
 * one field through that pointer. fromBarcodeResultPointer calls all of them and passes the values
 * to the internal constructor, so code outside the module cannot build instances directly. Getters
 * that return Long hand back further native pointers, which the matching factories of BarcodeData,
 * DateResult, AddressDetailedInfo, DriverLicenseDetailedInfo and BarcodeElements convert into
 * Kotlin objects. The pointer must stay valid for the whole call, and nothing in this class
 * releases it.
 */
package com.microblink.blinkid.core.result.barcode

import com.microblink.blinkid.core.result.AddressDetailedInfo
import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.DriverLicenseDetailedInfo

/**
 * Information about the barcode data of a document side.
 *
 * @param barcodeData A container for the document's barcode data which is decoded
 *   from the document specific barcode standard. Every different document has
 *   it's own barcode standard which contains data elements that are in most
 *   cases redundant as is also data in the Machine Readable Zone or Visual Inspection Zone.
 */
public class BarcodeResult internal constructor(
    public val barcodeData: BarcodeData,
    public val firstName: String,
    public val middleName: String,
    public val lastName: String,
    public val fullName: String,
    public val additionalNameInformation: String,
    public val address: String,
    public val placeOfBirth: String,
    public val nationality: String,
    public val race: String,
    public val religion: String,
    public val profession: String,
    public val maritalStatus: String,
    public val residentialStatus: String,
    public val employer: String,
    public val sex: String,
    public val dateOfBirth: DateResult<String>,
    public val dateOfIssue: DateResult<String>,
    public val dateOfExpiry: DateResult<String>,
    public val documentNumber: String,
    public val personalIdNumber: String,
    public val documentAdditionalNumber: String,
    public val issuingAuthority: String,
    public val addressDetailedInfo: AddressDetailedInfo,
    public val driverLicenseDetailedInfo: DriverLicenseDetailedInfo<String>,
    public val extendedElements: BarcodeElements,
) {
    /**
     * Holds the JNI bindings together with the one factory that uses them. The external functions
     * are bound to native code when first called, so calling them before the native library is
     * loaded throws UnsatisfiedLinkError.
     */
    public companion object {
        /**
         * Returns a native pointer, not barcode data, and is only meaningful when passed straight
         * to BarcodeData.fromBarcodeDataPointer.
         */
        private external fun nativeGetBarcodeData(nativePointer: Long): Long

        /**
         * This and the other String getters copy the text across JNI, so the constructed object
         * keeps its own strings and does not depend on the native result afterwards.
         */
        private external fun nativeGetFirstName(nativePointer: Long): String

        private external fun nativeGetMiddleName(nativePointer: Long): String

        private external fun nativeGetLastName(nativePointer: Long): String

        private external fun nativeGetFullName(nativePointer: Long): String

        private external fun nativeGetAdditionalNameInformation(nativePointer: Long): String

        private external fun nativeGetAddress(nativePointer: Long): String

        private external fun nativeGetPlaceOfBirth(nativePointer: Long): String

        private external fun nativeGetNationality(nativePointer: Long): String

        private external fun nativeGetRace(nativePointer: Long): String

        private external fun nativeGetReligion(nativePointer: Long): String

        private external fun nativeGetProfession(nativePointer: Long): String

        private external fun nativeGetMaritalStatus(nativePointer: Long): String

        private external fun nativeGetResidentialStatus(nativePointer: Long): String

        private external fun nativeGetEmployer(nativePointer: Long): String

        private external fun nativeGetSex(nativePointer: Long): String

        /**
         * The three date getters return pointers to native date results, which
         * fromSimpleStringDateResultPointer wraps as DateResult<String>.
         */
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long

        private external fun nativeGetDateOfIssue(nativePointer: Long): Long

        private external fun nativeGetDateOfExpiry(nativePointer: Long): Long

        private external fun nativeGetDocumentNumber(nativePointer: Long): String

        private external fun nativeGetPersonalIdNumber(nativePointer: Long): String

        private external fun nativeGetDocumentAdditionalNumber(nativePointer: Long): String

        private external fun nativeGetIssuingAuthority(nativePointer: Long): String

        /**
         * Returns a pointer that only AddressDetailedInfo.fromAddressDetailedInfoPointer reads.
         */
        private external fun nativeGetAddressDetailedInfo(nativePointer: Long): Long

        /**
         * Returns a pointer read by the barcode-specific factory
         * fromBarcodeDriverLicenseDetailedInfoPointer, which yields the String-typed
         * DriverLicenseDetailedInfo.
         */
        private external fun nativeGetDriverLicenseDetailedInfo(nativePointer: Long): Long

        /**
         * Returns a pointer to the extended barcode elements, converted by
         * BarcodeElements.fromBarcodeElementsPointer.
         */
        private external fun nativeGetExtendedElements(nativePointer: Long): Long

        /**
         * Makes 26 native calls, one per constructor parameter, in the order the named arguments
         * are written. Seven of them (barcode data, three dates, address details, driver license
         * details and extended elements) return pointers that are converted right away inside the
         * same expression, and the other nineteen return strings. Every nested pointer is
         * therefore used before this function returns, while the parent result is still alive. If
         * any call throws, no BarcodeResult is produced.
         */
        internal fun fromBarcodeResultPointer(
            nativePointer: Long,
        ): BarcodeResult =
            BarcodeResult(
                barcodeData = BarcodeData.fromBarcodeDataPointer(
                    nativeGetBarcodeData(nativePointer),
                ),
                firstName = nativeGetFirstName(nativePointer),
                middleName = nativeGetMiddleName(nativePointer),
                lastName = nativeGetLastName(nativePointer),
                fullName = nativeGetFullName(nativePointer),
                additionalNameInformation = nativeGetAdditionalNameInformation(nativePointer),
                address = nativeGetAddress(nativePointer),
                placeOfBirth = nativeGetPlaceOfBirth(nativePointer),
                nationality = nativeGetNationality(nativePointer),
                race = nativeGetRace(nativePointer),
                religion = nativeGetReligion(nativePointer),
                profession = nativeGetProfession(nativePointer),
                maritalStatus = nativeGetMaritalStatus(nativePointer),
                residentialStatus = nativeGetResidentialStatus(nativePointer),
                employer = nativeGetEmployer(nativePointer),
                sex = nativeGetSex(nativePointer),
                dateOfBirth = DateResult.fromSimpleStringDateResultPointer(
                    nativeGetDateOfBirth(nativePointer),
                ),
                dateOfIssue = DateResult.fromSimpleStringDateResultPointer(
                    nativeGetDateOfIssue(nativePointer),
                ),
                dateOfExpiry = DateResult.fromSimpleStringDateResultPointer(
                    nativeGetDateOfExpiry(nativePointer),
                ),
                documentNumber = nativeGetDocumentNumber(nativePointer),
                personalIdNumber = nativeGetPersonalIdNumber(nativePointer),
                documentAdditionalNumber = nativeGetDocumentAdditionalNumber(nativePointer),
                issuingAuthority = nativeGetIssuingAuthority(nativePointer),
                addressDetailedInfo = AddressDetailedInfo.fromAddressDetailedInfoPointer(
                    nativeGetAddressDetailedInfo(nativePointer),
                ),
                driverLicenseDetailedInfo = DriverLicenseDetailedInfo.fromBarcodeDriverLicenseDetailedInfoPointer(
                    nativeGetDriverLicenseDetailedInfo(nativePointer),
                ),
                extendedElements = BarcodeElements.fromBarcodeElementsPointer(
                    nativeGetExtendedElements(nativePointer),
                ),
            )
    }
}
