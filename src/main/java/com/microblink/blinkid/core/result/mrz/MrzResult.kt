/*
 * Holds the fields read from a machine-readable zone, copied out of a native result object. Every
 * external getter takes the same native pointer. fromMrzResultPointer calls each getter once and
 * passes the values straight to the constructor. On the way, the two date values go through
 * DateResult.fromSimpleStringDateResultPointer and the document-type number is mapped to a
 * DocumentType. The pointer must stay valid for that whole call.
 */
package com.microblink.blinkid.core.result.mrz

import com.microblink.blinkid.core.result.DateResult

/**
 * As a data class, equality, hashCode and copy cover every field; verified falls back to false
 * only when a caller builds the object directly and leaves it out.
 */
data class MrzResult(
    val rawMRZString: String,
    val documentCode: String,
    val issuer: String,
    val documentNumber: String,
    val opt1: String,
    val opt2: String,
    val gender: String,
    val nationality: String,
    val primaryID: String,
    val secondaryID: String,
    val issuerName: String,
    val nationalityName: String,
    val verified: Boolean = false,
    val dateOfBirth: DateResult<String>,
    val dateOfExpiry: DateResult<String>,
    val documentType: DocumentType,
    val sanitizedOpt1: String,
    val sanitizedOpt2: String,
    val sanitizedNationality: String,
    val sanitizedIssuer: String,
    val sanitizedDocumentCode: String,
    val sanitizedDocumentNumber: String
) {
    /**
     * External functions are bound at runtime to a loaded native library, so that library must be
     * loaded before the first call, or the JVM throws UnsatisfiedLinkError.
     */
    companion object {
        private external fun nativeGetRawMrzString(nativePointer: Long): String
        private external fun nativeGetDocumentCode(nativePointer: Long): String
        private external fun nativeGetIssuer(nativePointer: Long): String
        private external fun nativeGetDocumentNumber(nativePointer: Long): String
        private external fun nativeGetOpt1(nativePointer: Long): String
        private external fun nativeGetOpt2(nativePointer: Long): String
        private external fun nativeGetGender(nativePointer: Long): String
        private external fun nativeGetNationality(nativePointer: Long): String
        private external fun nativeGetPrimaryID(nativePointer: Long): String
        private external fun nativeGetSecondaryID(nativePointer: Long): String
        private external fun nativeGetIssuerName(nativePointer: Long): String
        private external fun nativeGetNationalityName(nativePointer: Long): String
        private external fun nativeGetVerified(nativePointer: Long): Boolean
        /**
         * The Long is a pointer to a native date result, not a timestamp; it is handed to
         * DateResult.fromSimpleStringDateResultPointer, as is the value from
         * nativeGetDateOfExpiry.
         */
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long
        private external fun nativeGetDateOfExpiry(nativePointer: Long): Long
        /**
         * The Int is used as an index into DocumentType.entries, so 0 picks the first declared
         * entry; a value outside 0 until entries.size throws IndexOutOfBoundsException, and the
         * enum's declaration order must match the native numbering.
         */
        private external fun nativeGetDocumentType(nativePointer: Long): Int
        private external fun nativeGetSanitizedOpt1(nativePointer: Long): String
        private external fun nativeGetSanitizedOpt2(nativePointer: Long): String
        private external fun nativeGetSanitizedNationality(nativePointer: Long): String
        private external fun nativeGetSanitizedIssuer(nativePointer: Long): String
        private external fun nativeGetSanitizedDocumentCode(nativePointer: Long): String
        private external fun nativeGetSanitizedDocumentNumber(nativePointer: Long): String

        // Builds a result by reading every field from the native MRZ result object.
        internal fun fromMrzResultPointer(nativePointer: Long): MrzResult {
            // Arguments are positional, and most parameters are String. Swapping two getters, or
            // reordering the constructor's parameters, still compiles but silently puts values in
            // the wrong fields.
            return MrzResult(
                nativeGetRawMrzString(nativePointer),
                nativeGetDocumentCode(nativePointer),
                nativeGetIssuer(nativePointer),
                nativeGetDocumentNumber(nativePointer),
                nativeGetOpt1(nativePointer),
                nativeGetOpt2(nativePointer),
                nativeGetGender(nativePointer),
                nativeGetNationality(nativePointer),
                nativeGetPrimaryID(nativePointer),
                nativeGetSecondaryID(nativePointer),
                nativeGetIssuerName(nativePointer),
                nativeGetNationalityName(nativePointer),
                nativeGetVerified(nativePointer),
                DateResult.fromSimpleStringDateResultPointer(
                    nativeGetDateOfBirth(nativePointer)
                ),
                DateResult.fromSimpleStringDateResultPointer(
                    nativeGetDateOfExpiry(nativePointer)
                ),
                DocumentType.entries[nativeGetDocumentType(nativePointer)],
                nativeGetSanitizedOpt1(nativePointer),
                nativeGetSanitizedOpt2(nativePointer),
                nativeGetSanitizedNationality(nativePointer),
                nativeGetSanitizedIssuer(nativePointer),
                nativeGetSanitizedDocumentCode(nativePointer),
                nativeGetSanitizedDocumentNumber(nativePointer),
            )
        }
    }
}
