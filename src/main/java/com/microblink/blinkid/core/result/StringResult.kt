/*
 * Holds one text field read in several alphabets, keeping a value, an optional location and an
 * optional side per alphabet. All three are indexed by the AlphabetType ordinal. The factory fills
 * fixed-size out-arrays through a native call, then converts the raw side ints and flat float
 * quadruples into nullable ScanningSide and Rectangle entries. The accessors map an alphabet to
 * its slot and throw IndexOutOfBoundsException when the array has no slot at that ordinal.
 */
package com.microblink.blinkid.core.result

data class StringResult(
    val values: Array<String>,
    val locations: Array<Rectangle?>,
    val sides: Array<ScanningSide?>
) {

    /**
     * The enum ordinal is the slot index. With two values, ordinal 0 or 1 returns a string and
     * ordinal 2 throws IndexOutOfBoundsException.
     */
    fun value(alphabetType: AlphabetType): String {
        if (alphabetType.ordinal < values.size) {
            return values[alphabetType.ordinal]
        } else {
            throw IndexOutOfBoundsException()
        }
    }
    
    /**
     * A null location means that slot was not filled, which differs from the exception thrown for
     * an ordinal past the array end.
     */
    fun location(alphabetType: AlphabetType): Rectangle? {
        if (alphabetType.ordinal < locations.size) {
            return locations[alphabetType.ordinal]
        } else {
            throw IndexOutOfBoundsException()
        }
    }

    fun side(alphabetType: AlphabetType): ScanningSide? {
        if (alphabetType.ordinal < sides.size) {
            return sides[alphabetType.ordinal]
        } else {
            throw IndexOutOfBoundsException()
        }
    }

    companion object {

        /**
         * -1 marks an unknown side and becomes null. Any other int is used as a ScanningSide
         * ordinal, so 1 maps to ScanningSide.entries[1].
         */
        private fun toSides(array: IntArray): Array<ScanningSide?> {
            return array.map {
                if (it != -1) {
                    ScanningSide.entries[it]
                } else {
                    null
                }
            }.toTypedArray()
        }

        /**
         * Rectangle i reads floats 4i to 4i+3, so slot 2 uses indices 8 to 11. Unfilled slots
         * become null and their floats are ignored.
         */
        private fun toLocations(array: FloatArray, filled: BooleanArray): Array<Rectangle?> {
            return Array(filled.size) {
                if (filled[it]) {
                    val offset = it * 4
                    Rectangle(
                        array[offset],
                        array[offset + 1],
                        array[offset + 2],
                        array[offset + 3],
                    )
                } else {
                    null
                }
            }
        }

        /**
         * Returns the values or null, and writes sides, locations and filled flags into the passed
         * arrays.
         */
        private external fun nativeGetStringResult(
            nativePointer: Long,
            outSides: IntArray,
            outLocations: FloatArray,
            outFilled: BooleanArray,
        ): Array<String>?

        internal fun fromStringResultPointer(nativePointer: Long): StringResult? {
            if (nativePointer == 0L) {
                return null
            }

            // One slot per alphabet; each location takes four floats.
            val sidesArray = IntArray(4)
            val filledArray = BooleanArray(4)
            val locationsArray = FloatArray(16)

            // A null array from the native call makes the whole result null, discarding whatever
            // the out-arrays received.
            val values = nativeGetStringResult(
                nativePointer,
                sidesArray,
                locationsArray,
                filledArray,
            ) ?: return null

            val sides = toSides(sidesArray)

            // Locations and sides always have four entries, while values has whatever length the
            // native call returned. The accessors' bound checks can therefore pass for one array
            // and fail for another.
            val locations = toLocations(locationsArray, filledArray)

            return StringResult(values, locations, sides)
        }
    }
}
