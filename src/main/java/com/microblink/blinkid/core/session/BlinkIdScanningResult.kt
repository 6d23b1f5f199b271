/*
 * Holds the merged result of a document scan and builds it from a native result handle. The
 * companion's fromScanningResultPointer asks the native side for each field through one external
 * getter per field. It converts the returned handles or integers into Kotlin result objects and
 * passes them to the secondary constructor, which also records the scanning side each image comes
 * from. The public fields carry the extracted text, dates and details. The image accessors store
 * no images themselves: they look up the recorded side and read the image from the entry of
 * subResults at that side's ordinal. The recorded sides are set once, at construction, and never
 * changed afterwards.
 */
package com.microblink.blinkid.core.session

import com.microblink.blinkid.core.result.DataMatchResult
import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.DependentInfo
import com.microblink.blinkid.core.result.DriverLicenseDetailedInfo
import com.microblink.blinkidverify.core.data.model.result.RecognitionMode
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.result.SingleSideScanningResult
import com.microblink.blinkid.core.result.StringResult
import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkid.core.result.image.CroppedImageResult
import com.microblink.blinkid.core.result.image.DetailedCroppedImageResult
import com.microblink.blinkid.core.result.image.InputImageResult

/**
 * Only parameters declared here take part in the data class's generated equals, hashCode,
 * toString, componentN and copy. So two results that differ only in their image sides compare
 * equal. Also, copy() goes through this constructor and leaves every image side null, so every
 * image accessor returns null on a copy.
 */
data class BlinkIdScanningResult(
    val mode: RecognitionMode,
    val documentClassInfo: DocumentClassInfo,
    val dataMatchResult: DataMatchResult?,
    val firstName: StringResult?,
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
    val documentNumber: StringResult?,
    val personalIdNumber: StringResult?,
    val documentAdditionalNumber: StringResult?,
    val documentOptionalAdditionalNumber: StringResult?,
    val additionalPersonalIdNumber: StringResult?,
    val issuingAuthority: StringResult?,
    val documentSubtype: StringResult?,
    val remarks: StringResult?,
    val residencePermitType: StringResult?,
    val manufacturingYear: StringResult?,
    val vehicleType: StringResult?,
    val vehicleOwner: StringResult?,
    val eligibilityCategory: StringResult?,
    val specificDocumentValidity: StringResult?,
    val visaType: StringResult?,
    val dateOfBirth: DateResult<StringResult>?,
    val dateOfIssue: DateResult<StringResult>?,
    val dateOfExpiry: DateResult<StringResult>?,
    val dateOfExpiryPermanent: Boolean?,
    val countryCode: StringResult?,
    val certificateNumber: StringResult?,
    val nationalInsuranceNumber: StringResult?,
    val driverLicenseDetailedInfo: DriverLicenseDetailedInfo<StringResult>?,
    val dependentsInfo: Array<DependentInfo>?,
    val subResults: List<SingleSideScanningResult>
) {

    // These attributes are not exposed publicly. They tell from which scanning side
    // each image is taken from the sub results.
    private var inputImagesScanningSide: Array<ScanningSide>? = null
    // A single side, because barcodeInputImage reads from exactly one sub result.
    private var barcodeInputImageScanningSide: ScanningSide? = null
    // documentImage checks membership in this array before indexing subResults, so a side missing
    // from it yields null even when that side's sub result exists.
    private var documentImagesScanningSide: Array<ScanningSide>? = null
    // Side whose sub result holds the face image that faceImage returns.
    private var faceImageScanningSide: ScanningSide? = null
    // Side whose sub result holds the signature image that signatureImage returns.
    private var signatureImageScanningSide: ScanningSide? = null

    // Constructor used by fromScanningResultPointer. It forwards all data fields to the primary
    // constructor, then stores the five image-side values, which the primary constructor cannot
    // receive because they are private vars declared in the body. The side arrays are stored by
    // reference, as plain assignment does.
    constructor(
        mode: RecognitionMode,
        documentClassInfo: DocumentClassInfo,
        dataMatchResult: DataMatchResult?,
        firstName: StringResult?,
        lastName: StringResult?,
        fullName: StringResult?,
        additionalNameInformation: StringResult?,
        localizedName: StringResult?,
        fathersName: StringResult?,
        mothersName: StringResult?,
        address: StringResult?,
        additionalAddressInformation: StringResult?,
        additionalOptionalAddressInformation: StringResult?,
        placeOfBirth: StringResult?,
        nationality: StringResult?,
        race: StringResult?,
        religion: StringResult?,
        profession: StringResult?,
        maritalStatus: StringResult?,
        residentialStatus: StringResult?,
        employer: StringResult?,
        sex: StringResult?,
        sponsor: StringResult?,
        bloodType: StringResult?,
        documentNumber: StringResult?,
        personalIdNumber: StringResult?,
        documentAdditionalNumber: StringResult?,
        documentOptionalAdditionalNumber: StringResult?,
        additionalPersonalIdNumber: StringResult?,
        issuingAuthority: StringResult?,
        documentSubtype: StringResult?,
        remarks: StringResult?,
        residencePermitType: StringResult?,
        manufacturingYear: StringResult?,
        vehicleType: StringResult?,
        vehicleOwner: StringResult?,
        eligibilityCategory: StringResult?,
        specificDocumentValidity: StringResult?,
        visaType: StringResult?,
        dateOfBirth: DateResult<StringResult>?,
        dateOfIssue: DateResult<StringResult>?,
        dateOfExpiry: DateResult<StringResult>?,
        dateOfExpiryPermanent: Boolean?,
        countryCode: StringResult?,
        certificateNumber: StringResult?,
        nationalInsuranceNumber: StringResult?,
        driverLicenseDetailedInfo: DriverLicenseDetailedInfo<StringResult>?,
        dependentsInfo: Array<DependentInfo>?,
        inputImagesScanningSide: Array<ScanningSide>?,
        barcodeInputImageScanningSide: ScanningSide?,
        documentImagesScanningSide: Array<ScanningSide>?,
        faceImageScanningSide: ScanningSide?,
        signatureImageScanningSide: ScanningSide?,
        subResults: List<SingleSideScanningResult>
    ) : this(
        mode,
        documentClassInfo,
        dataMatchResult,
        firstName,
        lastName,
        fullName,
        additionalNameInformation,
        localizedName,
        fathersName,
        mothersName,
        address,
        additionalAddressInformation,
        additionalOptionalAddressInformation,
        placeOfBirth,
        nationality,
        race,
        religion,
        profession,
        maritalStatus,
        residentialStatus,
        employer,
        sex,
        sponsor,
        bloodType,
        documentNumber,
        personalIdNumber,
        documentAdditionalNumber,
        documentOptionalAdditionalNumber,
        additionalPersonalIdNumber,
        issuingAuthority,
        documentSubtype,
        remarks,
        residencePermitType,
        manufacturingYear,
        vehicleType,
        vehicleOwner,
        eligibilityCategory,
        specificDocumentValidity,
        visaType,
        dateOfBirth,
        dateOfIssue,
        dateOfExpiry,
        dateOfExpiryPermanent,
        countryCode,
        certificateNumber,
        nationalInsuranceNumber,
        driverLicenseDetailedInfo,
        dependentsInfo,
        subResults
    ) {
        // The body runs only after the primary constructor and the property initializers to null
        // have run, so these assignments overwrite those nulls.
        this.inputImagesScanningSide = inputImagesScanningSide
        this.barcodeInputImageScanningSide = barcodeInputImageScanningSide
        this.documentImagesScanningSide = documentImagesScanningSide
        this.faceImageScanningSide = faceImageScanningSide
        this.signatureImageScanningSide = signatureImageScanningSide
    }

    /**
     * Returns input image coming from scanning result of given scanning side. If scanning result using
     * given side does not exist or if input image is disabled for given scanning side, this method
     * will return `null`.
     *
     * @param scanningSide side for which to return input image. If scanning result on given side does
     * not exist, `null` will be returned.
     * @return image from scanning result representing input image for given side
     */
    fun inputImage(scanningSide: ScanningSide): InputImageResult? {
        // null when no scanning side provides an input image
        val inputImageScanningSideArray = inputImagesScanningSide ?: return null

        // Membership is tested by enum equality, so duplicates in the array do not change the
        // outcome.
        val hasInputImage =
            inputImageScanningSideArray.any { it == scanningSide }

        // This test alone decides whether subResults is consulted at all.
        return if (hasInputImage) {
            // Relies on subResults being ordered by side ordinal: the side with ordinal 1 reads
            // subResults[1]. A listed side with no such entry throws IndexOutOfBoundsException
            // instead of returning null.
            subResults[scanningSide.ordinal].inputImage
        } else {
            // Side not listed. For example, if the array holds only the ordinal-0 side, asking for
            // the ordinal-1 side returns null here without touching subResults.
            null
        }
    }

    /**
     * Returns barcode image coming from barcode scanning result.
     *
     * @return image from scanning result representing barcode image
     */
    fun barcodeInputImage(): InputImageResult? {
        // null when no scanning side provides a barcode image
        val barcodeInputImageScanningSide = barcodeInputImageScanningSide ?: return null

        // The shadowing local gives a non-null copy of the mutable property, which cannot be
        // smart-cast itself. The same ordinal-indexing rule as inputImage applies.
        return subResults[barcodeInputImageScanningSide.ordinal].barcodeInputImage
    }

    /**
     * Returns document image coming from scanning result of given scanning side. If scanning result
     * using given side does not exist or if document image is disabled for given scanning side, this
     * method will return `null`.
     *
     * @param scanningSide side for which to return document image. If scanning result on given side does
     * not exist, `null` will be returned.
     * @return image from scanning result representing document image for given side
     */
    fun documentImage(scanningSide: ScanningSide): CroppedImageResult? {
        // Same pattern as inputImage: with no recorded sides, no side has a document image.
        val documentImageScanningSideArray =
            documentImagesScanningSide ?: return null

        // A side counts only if it appears among the recorded document-image sides.
        val hasDocumentImage =
            documentImageScanningSideArray.any { it == scanningSide }

        return if (hasDocumentImage) {
            // Reads the cropped document image from the sub result at the side's ordinal, which
            // must exist for any listed side.
            subResults[scanningSide.ordinal].documentImage
        } else {
            // Side not listed for document images, so null is returned whatever its sub result
            // holds.
            null
        }
    }

    /**
     * Returns image of document face. It is coming from scanning result of one of the sides.
     *
     * @return image from scanning result representing document face
     */
    fun faceImage(): DetailedCroppedImageResult? {
        // The local val lets the nullable var be used as non-null, and a null side ends the
        // lookup.
        val side = faceImageScanningSide ?: return null
        // The face image is read from exactly one sub result, the one at the recorded side's
        // ordinal. Face images of the other sides are never consulted.
        return subResults[side.ordinal].faceImage
    }

    /**
     * Returns image of document's signature. It is coming from scanning result of one of the sides.
     *
     * @return Image from result representing document's signature
     */
    fun signatureImage(): DetailedCroppedImageResult? {
        // The same local-copy pattern as faceImage, applied to the signature side.
        val side = signatureImageScanningSide ?: return null
        // Reads only the sub result at the recorded side's ordinal, so that index must exist in
        // subResults.
        return subResults[side.ordinal].signatureImage
    }

    // Holds the JNI bridge. Each external getter takes the handle of a native scanning result and
    // returns either a primitive or another handle, which the matching Kotlin factory turns into
    // an object. The native implementations must be loaded and registered before any of these are
    // called, otherwise the JVM throws UnsatisfiedLinkError.
    companion object {

        /**
         * Returns an index into RecognitionMode.entries. fromScanningResultPointer converts it
         * with no range check, so it must lie within the enum.
         */
        private external fun nativeGetRecognitionMode(nativePointer: Long): Int

        /**
         * Returns a handle that goes straight to DocumentClassInfo.fromDocumentClassInfoPointer.
         */
        private external fun nativeGetDocumentClassInfo(nativePointer: Long): Long

        /**
         * Handle for DataMatchResult.fromDataMatchResultPointer, whose result fills the nullable
         * dataMatchResult field.
         */
        private external fun nativeGetDataMatchResult(nativePointer: Long): Long

        /**
         * First of the text getters. Each returns a handle converted by
         * StringResult.fromStringResultPointer into a nullable StringResult field.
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

        private external fun nativeGetDocumentNumber(nativePointer: Long): Long

        private external fun nativeGetPersonalIdNumber(nativePointer: Long): Long

        private external fun nativeGetDocumentAdditionalNumber(nativePointer: Long): Long

        private external fun nativeGetDocumentOptionalAdditionalNumber(nativePointer: Long): Long

        private external fun nativeGetAdditionalPersonalIdNumber(nativePointer: Long): Long

        private external fun nativeGetIssuingAuthority(nativePointer: Long): Long

        private external fun nativeGetDocumentSubtype(nativePointer: Long): Long

        private external fun nativeGetRemarks(nativePointer: Long): Long

        private external fun nativeGetResidencePermitType(nativePointer: Long): Long

        private external fun nativeGetManufacturingYear(nativePointer: Long): Long

        private external fun nativeGetVehicleType(nativePointer: Long): Long

        private external fun nativeGetVehicleOwner(nativePointer: Long): Long

        private external fun nativeGetEligibilityCategory(nativePointer: Long): Long

        private external fun nativeGetSpecificDocumentValidity(nativePointer: Long): Long

        private external fun nativeGetVisaType(nativePointer: Long): Long

        /**
         * The date getters return handles for DateResult.fromDateResultPointer, and the fields
         * receiving them are typed DateResult<StringResult>.
         */
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long

        private external fun nativeGetDateOfIssue(nativePointer: Long): Long

        private external fun nativeGetDateOfExpiry(nativePointer: Long): Long

        /**
         * One native call gives two outputs. The Boolean tells whether the value is defined at
         * all, and the caller's one-element IntArray receives the value itself, since a JNI
         * function returns only one value.
         */
        private external fun nativeGetDateOfExpiryPermanent(
            nativePointer: Long,
            value: IntArray
        ): Boolean

        /**
         * Handle for DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer.
         */
        private external fun nativeGetDriverLicenseDetailedInfo(nativePointer: Long): Long

        /**
         * Nullable array of handles, one per dependent. A null array gives a null dependentsInfo
         * field, while an empty array gives an empty one.
         */
        private external fun nativeGetDependentsInfo(nativePointer: Long): LongArray?

        private external fun nativeGetInputImagesScanningSide(nativePointer: Long): IntArray?

        private external fun nativeGetBarcodeInputImageScanningSide(nativePointer: Long): Int

        /**
         * Array of side indices, read through toScanningSides, so null passes through as null.
         */
        private external fun nativeGetDocumentImagesScanningSide(nativePointer: Long): IntArray?

        private external fun nativeGetFaceImageScanningSide(nativePointer: Long): Int

        /**
         * A single side index, where -1 means no side, converted by toScanningSide.
         */
        private external fun nativeGetSignatureImageScanningSide(nativePointer: Long): Int

        /**
         * Non-null array of handles, one per sub result. Its order becomes the order of
         * subResults, so it must match side ordinals for the image accessors to work.
         */
        private external fun nativeGetSubResults(nativePointer: Long): LongArray

        /**
         * Country code, certificate number and national insurance number use the same StringResult
         * handle conversion as the other text fields.
         */
        private external fun nativeGetCountryCode(nativePointer: Long): Long

        private external fun nativeGetCertificateNumber(nativePointer: Long): Long

        private external fun nativeGetNationalInsuranceNumber(nativePointer: Long): Long

        /**
         * Maps each dependent handle to a DependentInfo in order, so the output has the input's
         * length. An empty input gives an empty array.
         */
        private fun toDependentInfoArray(longDependentsInfoArray: LongArray) : Array<DependentInfo> {
            return longDependentsInfoArray.map {
                DependentInfo.fromDependentInfoPointer(it)
            }.toTypedArray()
        }

        /**
         * Converts side indices by position in ScanningSide.entries, keeping order and duplicates;
         * for example, [0, 1] gives the first and second entries. A null input returns null, and
         * an index outside the entries throws IndexOutOfBoundsException.
         */
        private fun toScanningSides(intScanningSidesArray: IntArray?): Array<ScanningSide>? {
            return intScanningSidesArray?.map {
                ScanningSide.entries[it]
            }?.toTypedArray()
        }

        /**
         * -1 is the only value treated as no side and gives null. 0 gives the first entry, and any
         * other negative or too large value throws.
         */
        private fun toScanningSide(intScanningSide: Int): ScanningSide? {
            return if (intScanningSide != -1) {
                ScanningSide.entries[intScanningSide]
            } else {
                null
            }
        }

        /**
         * Builds a complete result from one native result handle, reading every field through the
         * external getters above. Constructor arguments are evaluated left to right, so the
         * getters run in parameter order. The dependents, the expiry flag and the sub results are
         * read into locals before that.
         */
        internal fun fromScanningResultPointer(nativePointer: Long): BlinkIdScanningResult {
            // Read before the constructor call so the nullable LongArray can be mapped with let; a
            // null array leaves dependentsInfo null.
            val nativeDependentsInfo = nativeGetDependentsInfo(nativePointer)
            val dependentsInfo = nativeDependentsInfo?.let { toDependentInfoArray(it) }
            // One-slot buffer that the native call writes the permanent-expiry value into.
            val nativeDateOfExpiryPermanentValue = IntArray(1)
            // The returned flag, not the buffer, decides between a Boolean and null further down.
            val nativeDateOfExpiryPermanentIsDefined =
                nativeGetDateOfExpiryPermanent(nativePointer, nativeDateOfExpiryPermanentValue)
            // Sub results are converted in native order, which the image accessors rely on when
            // they index by side ordinal.
            val subResults = nativeGetSubResults(nativePointer).map {
                SingleSideScanningResult.fromSingleSideScanningResultPointer(it)
            }
            // Arguments must follow the secondary constructor's parameter order exactly. Many
            // neighbours share the type StringResult?, so swapping two of them still compiles but
            // puts a value in the wrong field.
            return BlinkIdScanningResult(
                RecognitionMode.entries[nativeGetRecognitionMode(nativePointer)],
                DocumentClassInfo.fromDocumentClassInfoPointer(
                    nativeGetDocumentClassInfo(nativePointer)
                ),
                DataMatchResult.fromDataMatchResultPointer(nativeGetDataMatchResult(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFirstName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetLastName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFullName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalNameInformation(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetLocalizedName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFathersName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetMothersName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAddress(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalAddressInformation(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalOptionalAddressInformation(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetPlaceOfBirth(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetNationality(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetRace(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetReligion(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetProfession(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetMaritalStatus(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetResidentialStatus(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetEmployer(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSex(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSponsor(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetBloodType(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetPersonalIdNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentAdditionalNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentOptionalAdditionalNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalPersonalIdNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetIssuingAuthority(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentSubtype(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetRemarks(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetResidencePermitType(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetManufacturingYear(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetVehicleType(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetVehicleOwner(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetEligibilityCategory(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSpecificDocumentValidity(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetVisaType(nativePointer)),
                DateResult.fromDateResultPointer(nativeGetDateOfBirth(nativePointer)),
                DateResult.fromDateResultPointer(nativeGetDateOfIssue(nativePointer)),
                DateResult.fromDateResultPointer(nativeGetDateOfExpiry(nativePointer)),
                if (nativeDateOfExpiryPermanentIsDefined) {
                    // Defined value: only 1 gives true, and 0 or any other number gives false.
                    nativeDateOfExpiryPermanentValue[0] == 1
                } else {
                    // Undefined value: dateOfExpiryPermanent becomes null rather than false, which
                    // keeps "unknown" apart from "not permanent".
                    null
                },
                StringResult.fromStringResultPointer(nativeGetCountryCode(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetCertificateNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetNationalInsuranceNumber(nativePointer)),
                DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer(nativeGetDriverLicenseDetailedInfo(nativePointer)),
                dependentsInfo,
                // scanning sides are null when no side provides the given image
                toScanningSides(nativeGetInputImagesScanningSide(nativePointer)),
                toScanningSide(nativeGetBarcodeInputImageScanningSide(nativePointer)),
                toScanningSides(nativeGetDocumentImagesScanningSide(nativePointer)),
                toScanningSide(nativeGetFaceImageScanningSide(nativePointer)),
                toScanningSide(nativeGetSignatureImageScanningSide(nativePointer)),
                subResults
            )
        }
    }
}
