/*
 * Reads one dependent's date of birth, sex, document number and full name from native code. It
 * does this by fetching a separate native pointer for each field and handing it to the DateResult
 * or StringResult factory.
 */
package com.microblink.blinkid.core.result

/**
 * Information about a dependent of the document holder.
 *
 * @property dateOfBirth Date of birth of the dependent
 * @property sex Sex of the dependent
 * @property documentNumber Document number of the dependent
 * @property fullName Full name of the dependent
 */
data class DependentInfo internal constructor(
    val dateOfBirth: DateResult<StringResult>?,
    val sex: StringResult?,
    val documentNumber: StringResult?,
    val fullName: StringResult?
) {
    companion object {
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long
        private external fun nativeGetSex(nativePointer: Long): Long
        private external fun nativeGetDocumentNumber(nativePointer: Long): Long
        private external fun nativeGetFullName(nativePointer: Long): Long

        /**
         * All four fields are read at once. Date of birth is null when its native pointer is zero,
         * and the other fields take whatever StringResult.fromStringResultPointer returns.
         */
        internal fun fromDependentInfoPointer(nativePointer: Long) = DependentInfo(
            dateOfBirth = DateResult.fromDateResultPointer(
                nativeGetDateOfBirth(nativePointer)
            ),
            sex = StringResult.fromStringResultPointer(nativeGetSex(nativePointer)),
            documentNumber = StringResult.fromStringResultPointer(
                nativeGetDocumentNumber(nativePointer)
            ),
            fullName = StringResult.fromStringResultPointer(nativeGetFullName(nativePointer))
        )
    }
}
