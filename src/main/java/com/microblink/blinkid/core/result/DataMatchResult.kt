/*
 * Turns a native data match result into an overall state and one state per field type. The factory
 * sizes an int array, has native code fill it, then maps each value to an enum constant by
 * ordinal. A zero pointer gives null.
 */
package com.microblink.blinkid.core.result

/**
 * Holder struct for data match results.
 *
 * @param overallState The result of check of all field types.
 * @param statePerField The results of check of particular field types.
 */
class DataMatchResult(
    val overallState: DataMatchState,
    val statePerField: Array<DataMatchFieldState>
) {
    /**
     * Result for particular field type.
     */
    fun state(fieldType: DataMatchFieldType): DataMatchState? {
        // Looks up by ordinal, so it relies on slot i holding the i-th field type; an index past
        // the array's end gives null.
        val fieldState = statePerField.getOrNull(fieldType.ordinal)
        return fieldState?.state
    }

    companion object {

        private external fun nativeGetDataMatchResult(
            nativePointer: Long,
            encodedValues: IntArray
        )

        internal fun fromDataMatchResultPointer(nativePointer: Long): DataMatchResult? {
            if (nativePointer == 0L) return null
            val fieldTypesCount = DataMatchFieldType.entries.size
            // One overall slot plus a type/state pair per field, so six field types give 1 + 6 * 2
            // = 13 ints.
            val encodedValuesSize = 1 + fieldTypesCount * 2
            val encodedValues = IntArray(encodedValuesSize)
            nativeGetDataMatchResult(nativePointer, encodedValues)

            val overallState = DataMatchState.entries[encodedValues[0]]
            val statePerField = Array(fieldTypesCount) { index ->
                val fieldTypeIndex = 1 + index * 2
                DataMatchFieldState(
                    fieldType = DataMatchFieldType.entries[encodedValues[fieldTypeIndex + 0]],
                    state = DataMatchState.entries[encodedValues[fieldTypeIndex + 1]]
                )
            }

            return DataMatchResult(
                overallState = overallState,
                statePerField = statePerField
            )
        }
    }
}
