/*
 * Builds an immutable VizResult, a set of nullable document fields, from a native handle. The
 * companion's fromVizResultPointer takes that handle and calls one JNI getter per field. Each
 * getter hands back a Long handle that the matching factory (StringResult, DateResult,
 * DriverLicenseDetailedInfo or DependentInfo) turns into a Kotlin object. The expiry-permanent
 * flag is the exception and comes back as a plain Boolean. The handle must stay valid until the
 * factory returns, because every field is read from it in turn, and the finished object keeps no
 * reference to it.
 */
package com.microblink.blinkid.core.result.viz

import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.DependentInfo
import com.microblink.blinkid.core.result.DriverLicenseDetailedInfo
import com.microblink.blinkid.core.result.StringResult

/**
 * Every field is a constructor property, so the generated equals, hashCode, toString, copy and
 * componentN cover the whole list. dependentsInfo is an Array, whose equals is identity-based, so
 * two instances whose dependents are equal but held in separate arrays compare unequal.
 * dateOfExpiryPermanent has a default but sits before required parameters, so a caller can leave
 * it out only when the later arguments are named.
 */
data class VizResult(val firstName: StringResult?,
                     val lastName: StringResult?,
                     val fullName: StringResult?,
                     val additionalNameInformation: StringResult?,
                     val localizedName: StringResult?,
                     val fathersName: StringResult?,
                     val mothersName: StringResult?,
                     val address: StringResult?,
                     val additionalAddressInformation: StringResult?,
                     val additionalOptionalAddressInformation: StringResult?,
                     val placeOfBirth: StringResult?,
                     val nationality: StringResult?,
                     val race: StringResult?,
                     val religion: StringResult?,
                     val profession: StringResult?,
                     val maritalStatus: StringResult?,
                     val residentialStatus: StringResult?,
                     val employer: StringResult?,
                     val sex: StringResult?,
                     val sponsor: StringResult?,
                     val bloodType: StringResult?,
                     val dateOfBirth: DateResult<StringResult>?,
                     val dateOfIssue: DateResult<StringResult>?,
                     val dateOfExpiry: DateResult<StringResult>?,
                     val dateOfExpiryPermanent: Boolean = false,
                     val documentNumber: StringResult?,
                     val personalIdNumber: StringResult?,
                     val documentAdditionalNumber: StringResult?,
                     val documentOptionalAdditionalNumber: StringResult?,
                     val additionalPersonalIdNumber: StringResult?,
                     val issuingAuthority: StringResult?,
                     val visaType: StringResult?,
                     val driverLicenseDetailedInfo: DriverLicenseDetailedInfo<StringResult>?,
                     val documentSubtype: StringResult?,
                     val remarks: StringResult?,
                     val residencePermitType: StringResult?,
                     val manufacturingYear: StringResult?,
                     val vehicleType: StringResult?,
                     val vehicleOwner: StringResult?,
                     val eligibilityCategory: StringResult?,
                     val specificDocumentValidity: StringResult?,
                     val countryCode: StringResult?,
                     val certificateNumber: StringResult?,
                     val nationalInsuranceNumber: StringResult?,
                     val dependentsInfo: Array<DependentInfo>?,) {


    // Holds the private JNI bridge and the one internal factory that uses it. Each external
    // declaration binds to a native symbol derived from its class and name, so renaming or moving
    // one breaks the link. That failure only shows when the method is first called.
    companion object {
        /**
         * Like every Long getter below, returns a handle for a single field, which the factory
         * passes straight to a from...Pointer method. Kotlin code here never reads or frees the
         * handle itself.
         */
        private external fun nativeGetFirstName(nativePointer: Long): Long

        private external fun nativeGetLastName(nativePointer: Long): Long

        private external fun nativeGetFullName(nativePointer: Long): Long

        private external fun nativeGetAdditionalNameInformation(nativePointer: Long): Long

        private external fun nativeGetLocalizedName(nativePointer: Long): Long

        private external fun nativeGetFathersName(nativePointer: Long): Long

        private external fun nativeGetMothersName(nativePointer: Long): Long

        private external fun nativeGetAddress(nativePointer: Long): Long

        private external fun nativeGetAdditionalAddressInformation(nativePointer: Long): Long

        private external fun nativeGetAdditionalOptionalAddressInformation(nativePointer: Long): Long

        private external fun nativeGetPlaceOfBirth(nativePointer: Long): Long

        private external fun nativeGetNationality(nativePointer: Long): Long

        private external fun nativeGetRace(nativePointer: Long): Long

        private external fun nativeGetReligion(nativePointer: Long): Long

        private external fun nativeGetProfession(nativePointer: Long): Long

        private external fun nativeGetMaritalStatus(nativePointer: Long): Long

        private external fun nativeGetResidentialStatus(nativePointer: Long): Long

        private external fun nativeGetEmployer(nativePointer: Long): Long

        private external fun nativeGetSex(nativePointer: Long): Long

        private external fun nativeGetSponsor(nativePointer: Long): Long

        private external fun nativeGetBloodType(nativePointer: Long): Long

        /**
         * The three date getters feed DateResult.fromDateResultPointer, which is where the
         * DateResult<StringResult> type of the date properties comes from.
         */
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long

        private external fun nativeGetDateOfIssue(nativePointer: Long): Long

        private external fun nativeGetDateOfExpiry(nativePointer: Long): Long

        /**
         * The only getter that returns a value instead of a handle. The factory passes its result
         * into the constructor unchanged, so the false default is never used on this path.
         */
        private external fun nativeGetDateOfExpiryPermanent(nativePointer: Long): Boolean

        private external fun nativeGetDocumentNumber(nativePointer: Long): Long

        private external fun nativeGetPersonalIdNumber(nativePointer: Long): Long

        private external fun nativeGetDocumentAdditionalNumber(nativePointer: Long): Long

        private external fun nativeGetDocumentOptionalAdditionalNumber(nativePointer: Long): Long

        private external fun nativeGetAdditionalPersonalIdNumber(nativePointer: Long): Long

        private external fun nativeGetIssuingAuthority(nativePointer: Long): Long

        private external fun nativeGetVisaType(nativePointer: Long): Long

        /**
         * Handle for a nested block that goes to
         * DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer rather than to the string
         * factory.
         */
        private external fun nativeGetDriverLicenseDetailedInfo(nativePointer: Long): Long

        private external fun nativeGetDocumentSubtype(nativePointer: Long): Long

        private external fun nativeGetRemarks(nativePointer: Long): Long

        private external fun nativeGetResidencePermitType(nativePointer: Long): Long

        private external fun nativeGetManufacturingYear(nativePointer: Long): Long

        private external fun nativeGetVehicleType(nativePointer: Long): Long

        private external fun nativeGetVehicleOwner(nativePointer: Long): Long

        private external fun nativeGetEligibilityCategory(nativePointer: Long): Long

        private external fun nativeGetSpecificDocumentValidity(nativePointer: Long): Long

        /**
         * The only getter that can yield several records, or none. It returns a nullable LongArray
         * with one handle per dependent, which the factory maps element by element.
         */
        private external fun nativeGetDependentsInfo(nativePointer: Long): LongArray?

        private external fun nativeGetCountryCode(nativePointer: Long): Long

        /**
         * certificateNumber and nationalInsuranceNumber take the same handle-to-StringResult path.
         * Where they sit among these declarations has no effect, because native calls happen in
         * the order fromVizResultPointer writes its arguments.
         */
        private external fun nativeGetCertificateNumber(nativePointer: Long): Long

        /**
         * Last of the field getters; its handle is converted just before the already-built
         * dependents array is passed in.
         */
        private external fun nativeGetNationalInsuranceNumber(nativePointer: Long): Long

        /**
         * Reads every field from the handle received as nativePointer and returns a new VizResult.
         * The result is never null, while each property is whatever its factory returns.
         * Visibility is internal, so only code in the same module can turn a handle into a result.
         */
        internal  fun fromVizResultPointer(nativePointer: Long): VizResult {
            // Dependents are read before any other field. The safe calls keep a null LongArray as
            // a null property, while an empty LongArray gives an empty Array rather than null. For
            // example, a LongArray of two handles becomes an Array of two DependentInfo in the
            // same order.
            val dependentsInfo = nativeGetDependentsInfo(nativePointer)?.map {
                // Each element is a separate native handle, converted independently. The result
                // array's length and order always match the LongArray.
                pointer -> DependentInfo.fromDependentInfoPointer(pointer)
            }?.toTypedArray()
            // Kotlin evaluates named arguments in the order written, so the native getters run top
            // to bottom, all against the same handle. Adding a field means adding a constructor
            // property, an external getter and an argument here; a property with no default that
            // is missing here stops this call from compiling.
            return VizResult(
                firstName = StringResult.fromStringResultPointer(nativeGetFirstName(nativePointer)),
                lastName = StringResult.fromStringResultPointer(nativeGetLastName(nativePointer)),
                fullName = StringResult.fromStringResultPointer(nativeGetFullName(nativePointer)),
                additionalNameInformation = StringResult.fromStringResultPointer(nativeGetAdditionalNameInformation(nativePointer)),
                localizedName = StringResult.fromStringResultPointer(nativeGetLocalizedName(nativePointer)),
                fathersName = StringResult.fromStringResultPointer(nativeGetFathersName(nativePointer)),
                mothersName = StringResult.fromStringResultPointer(nativeGetMothersName(nativePointer)),
                address = StringResult.fromStringResultPointer(nativeGetAddress(nativePointer)),
                additionalAddressInformation = StringResult.fromStringResultPointer(nativeGetAdditionalAddressInformation(nativePointer)),
                additionalOptionalAddressInformation = StringResult.fromStringResultPointer(nativeGetAdditionalOptionalAddressInformation(nativePointer)),
                placeOfBirth = StringResult.fromStringResultPointer(nativeGetPlaceOfBirth(nativePointer)),
                nationality = StringResult.fromStringResultPointer(nativeGetNationality(nativePointer)),
                race = StringResult.fromStringResultPointer(nativeGetRace(nativePointer)),
                religion = StringResult.fromStringResultPointer(nativeGetReligion(nativePointer)),
                profession = StringResult.fromStringResultPointer(nativeGetProfession(nativePointer)),
                maritalStatus = StringResult.fromStringResultPointer(nativeGetMaritalStatus(nativePointer)),
                residentialStatus = StringResult.fromStringResultPointer(nativeGetResidentialStatus(nativePointer)),
                employer = StringResult.fromStringResultPointer(nativeGetEmployer(nativePointer)),
                sex = StringResult.fromStringResultPointer(nativeGetSex(nativePointer)),
                sponsor = StringResult.fromStringResultPointer(nativeGetSponsor(nativePointer)),
                bloodType = StringResult.fromStringResultPointer(nativeGetBloodType(nativePointer)),
                dateOfBirth = DateResult.fromDateResultPointer(nativeGetDateOfBirth(nativePointer)),
                dateOfIssue = DateResult.fromDateResultPointer(nativeGetDateOfIssue(nativePointer)),
                dateOfExpiry = DateResult.fromDateResultPointer(nativeGetDateOfExpiry(nativePointer)),
                dateOfExpiryPermanent = nativeGetDateOfExpiryPermanent(nativePointer),
                documentNumber = StringResult.fromStringResultPointer(nativeGetDocumentNumber(nativePointer)),
                personalIdNumber = StringResult.fromStringResultPointer(nativeGetPersonalIdNumber(nativePointer)),
                documentAdditionalNumber = StringResult.fromStringResultPointer(nativeGetDocumentAdditionalNumber(nativePointer)),
                documentOptionalAdditionalNumber = StringResult.fromStringResultPointer(nativeGetDocumentOptionalAdditionalNumber(nativePointer)),
                additionalPersonalIdNumber = StringResult.fromStringResultPointer(nativeGetAdditionalPersonalIdNumber(nativePointer)),
                issuingAuthority = StringResult.fromStringResultPointer(nativeGetIssuingAuthority(nativePointer)),
                visaType = StringResult.fromStringResultPointer(nativeGetVisaType(nativePointer)),
                driverLicenseDetailedInfo = DriverLicenseDetailedInfo.
                                                fromDriverLicenseDetailedInfoPointer(nativeGetDriverLicenseDetailedInfo(nativePointer)),
                documentSubtype = StringResult.fromStringResultPointer(nativeGetDocumentSubtype(nativePointer)),
                remarks = StringResult.fromStringResultPointer(nativeGetRemarks(nativePointer)),
                residencePermitType = StringResult.fromStringResultPointer(nativeGetResidencePermitType(nativePointer)),
                manufacturingYear = StringResult.fromStringResultPointer(nativeGetManufacturingYear(nativePointer)),
                vehicleType = StringResult.fromStringResultPointer(nativeGetVehicleType(nativePointer)),
                vehicleOwner = StringResult.fromStringResultPointer(nativeGetVehicleOwner(nativePointer)),
                eligibilityCategory = StringResult.fromStringResultPointer(nativeGetEligibilityCategory(nativePointer)),
                specificDocumentValidity = StringResult.fromStringResultPointer(nativeGetSpecificDocumentValidity(nativePointer)),
                countryCode = StringResult.fromStringResultPointer(nativeGetCountryCode(nativePointer)),
                certificateNumber = StringResult.fromStringResultPointer(nativeGetCertificateNumber(nativePointer)),
                nationalInsuranceNumber = StringResult.fromStringResultPointer(nativeGetNationalInsuranceNumber(nativePointer)),
                dependentsInfo = dependentsInfo
            )
        }
    }
}
