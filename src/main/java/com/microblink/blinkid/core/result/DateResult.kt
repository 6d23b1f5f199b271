/*
 * Builds Kotlin date values from native date results, with the original text held either as a
 * StringResult or as a plain String. Each companion factory has native code fill a three-int array
 * (day, month, year) and a two-boolean array (filledByDomainKnowledge, successfullyParsed). It
 * then turns zero ints into null and reads the original text through a separate native call. Both
 * factories share this array layout and the zero-to-null rule, so a change to one must be matched
 * in the other.
 */
package com.microblink.blinkid.core.result

import java.util.Locale

/**
 * Parsed date information represented by index of day, index of month, year and the original string
 * that was a base for parsing.
 *
 * @property day Index of day, or null if day can't be parsed from original string
 *
 * @property month Index of month, or null if month can't be parsed from original string
 *
 * @property year Year, or null if year can't be parsed from original string
 *
 * @property originalString Date string that was a base for parsing
 *
 * @property filledByDomainKnowledge Indicates if any date element was missing on document and
 *                                   filled by domain knowledge
 *
 * @property successfullyParsed Indicates if the original string was successfully parsed to numbers.
 *                              If a string is successfully parsed into indices of date elements,
 *                              this is true, otherwise false.
 */
data class DateResult<StringType> internal constructor(
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val originalString: StringType?,
    val filledByDomainKnowledge: Boolean = false,
    val successfullyParsed: Boolean = true
) {

    /**
     * Returns parsed date in format "DD.MM.YYYY."
     */
    override fun toString(): String {
        // Shorter numbers are zero-padded to two digits and the year is printed as is, so day 5,
        // month 3, year 2020 give "05.03.2020.". Locale.US keeps ASCII digits whatever the device
        // locale.
        return String.format(Locale.US, "%02d.%02d.%d.", day, month, year)
    }

    companion object {
        // Native code reports a missing date element as 0
        private fun nullableInt(int: Int): Int? =
            if (int == 0) {
                // Every zero becomes null, so a real year 0 can't be told apart from a missing
                // year; ints 0, 7, 1999 give day null, month 7, year 1999.
                null
            } else {
                int
            }

        @Suppress("ArrayInDataClass")
        private external fun nativeGetStringResultDateInts(nativePointer: Long, arrayToFill: IntArray)

        @Suppress("ArrayInDataClass")
        private external fun nativeGetStringResultDateBools(
            nativePointer: Long,
            arrayToFill: BooleanArray
        )

        private external fun nativeGetOriginalStringResultPointer(nativePointer: Long): Long

        /**
         * A zero pointer yields null before any native call. Otherwise ints index 0, 1 and 2 are
         * day, month and year, and bools index 0 and 1 are filledByDomainKnowledge and
         * successfullyParsed.
         */
        internal fun fromDateResultPointer(nativePointer: Long): DateResult<StringResult>? {
            if (nativePointer == 0L) {
                return null
            }

            val ints = IntArray(3)
            nativeGetStringResultDateInts(nativePointer, ints)

            val bools = BooleanArray(2)
            nativeGetStringResultDateBools(nativePointer, bools)

            return DateResult(
                day = nullableInt(ints[0]),
                month = nullableInt(ints[1]),
                year = nullableInt(ints[2]),
                originalString = StringResult.fromStringResultPointer(
                    nativeGetOriginalStringResultPointer(nativePointer)
                ),
                filledByDomainKnowledge = bools[0],
                successfullyParsed = bools[1],
            )
        }

        @Suppress("ArrayInDataClass")
        private external fun nativeGetSimpleStringDateInts(nativePointer: Long, arrayToFill: IntArray)

        @Suppress("ArrayInDataClass")
        private external fun nativeGetSimpleStringDateBools(
            nativePointer: Long,
            arrayToFill: BooleanArray
        )

        private external fun nativeGetOriginalString(nativePointer: Long): String

        /**
         * Unlike fromDateResultPointer, this never checks for a zero pointer and always returns a
         * result, reading the original text directly as a String.
         */
        internal fun fromSimpleStringDateResultPointer(nativePointer: Long): DateResult<String> {
            val ints = IntArray(3)
            nativeGetSimpleStringDateInts(nativePointer, ints)

            val bools = BooleanArray(2)
            nativeGetSimpleStringDateBools(nativePointer, bools)

            return DateResult(
                day = nullableInt(ints[0]),
                month = nullableInt(ints[1]),
                year = nullableInt(ints[2]),
                originalString = nativeGetOriginalString(nativePointer),
                filledByDomainKnowledge = bools[0],
                successfullyParsed = bools[1],
            )
        }
    }
}
