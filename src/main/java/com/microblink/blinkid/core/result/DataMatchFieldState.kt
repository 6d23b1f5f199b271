package com.microblink.blinkid.core.result

/**
 * Holder struct for data match field type and its result.
 *
 * @param fieldType Type of field.
 * @param state The result of comparison of fields specified in [fieldType] argument.
 */
data class DataMatchFieldState(
    val fieldType: DataMatchFieldType,
    val state: DataMatchState
)
