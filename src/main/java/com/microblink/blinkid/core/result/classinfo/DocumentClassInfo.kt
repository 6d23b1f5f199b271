/*
 * Builds a serializable record of a document's country, region and type, plus country name and ISO
 * codes, all read from a native object reached through a pointer. fromDocumentClassInfoPointer
 * first fills a three-int array in one native call and turns each int into an enum constant by its
 * position in that enum's entries. It then fetches the four strings through separate native calls
 * on the same pointer, so the pointer must stay valid for all five calls. isEmpty checks only the
 * three enums against their None constants and ignores the strings.
 */
package com.microblink.blinkid.core.result.classinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Document class info. It contains info about the country, region and type of the document.
 * @property country Country of the document
 * @property region Region of the document
 * @property type Type of the document
 * @property countryName the name of the country
 * @property isoAlpha3CountryCode ISO alpha-3 country code (e.g. GBR, IND, USA)
 * @property isoAlpha2CountryCode ISO alpha-2 country code
 * @property isoNumericCountryCode ISO numeric country code
 */
@Serializable
@SerialName("ClassInfo")
data class DocumentClassInfo(
    val country: Country?,
    val region: Region?,
    val type: Type?,
    val countryName: String?,
    val isoAlpha3CountryCode: String?,
    val isoAlpha2CountryCode: String?,
    val isoNumericCountryCode: String?,
) {
    /**
     * Is this document class info empty, i.e. country, region and type are all None.
     * @return true if this document class info is empty, false otherwise
     */
    fun isEmpty(): Boolean = (country == Country.None &&
            region == Region.None &&
            type == Type.None)

    companion object {
        // Writes the country, region and type numbers into enums, which
        // fromDocumentClassInfoPointer reads back from slots 0, 1 and 2 in that order.
        @Suppress("FunctionName")
        private external fun nativeGetEnums(
            nativePointer: Long,
            enums: IntArray,
        )

        // Each string getter may return null, and that null is kept as is in the matching nullable
        // property.
        @Suppress("FunctionName")
        private external fun nativeGetCountryName(nativePointer: Long): String?

        @Suppress("FunctionName")
        private external fun nativeGetIsoAlpha3CountryCode(nativePointer: Long): String?

        @Suppress("FunctionName")
        private external fun nativeGetIsoAlpha2CountryCode(nativePointer: Long): String?

        @Suppress("FunctionName")
        private external fun nativeGetIsoNumericCountryCode(nativePointer: Long): String?

        @Suppress("FunctionName")
        internal fun fromDocumentClassInfoPointer(nativePointer: Long): DocumentClassInfo {
            // All three slots start at zero, so any slot the native call leaves unwritten maps to
            // the first constant of its enum.
            val enums = IntArray(3)

            nativeGetEnums(nativePointer, enums)

            // A number outside an enum's entries throws IndexOutOfBoundsException, so the native
            // numbering must match the declaration order of Country, Region and Type; for example,
            // a region number of 1 gives Region.Alabama.
            return DocumentClassInfo(
                country = Country.entries[enums[0]],
                region = Region.entries[enums[1]],
                type = Type.entries[enums[2]],
                countryName = nativeGetCountryName(nativePointer),
                isoAlpha3CountryCode = nativeGetIsoAlpha3CountryCode(nativePointer),
                isoAlpha2CountryCode = nativeGetIsoAlpha2CountryCode(nativePointer),
                isoNumericCountryCode = nativeGetIsoNumericCountryCode(nativePointer),
            )
        }
    }
}
