/*
 * Holds three nullable, serializable arrays of field types and prints their contents in its string
 * form.
 */
package com.microblink.blinkidverify.core.data.model.result.extraction

import com.microblink.blinkid.core.result.FieldType
import kotlinx.serialization.Serializable

@Serializable
data class AdditionalProcessingInfo(
    val missingMandatoryFields: Array<FieldType>?,
    val extraPresentFields: Array<FieldType>?,
    val invalidCharacterFields: Array<FieldType>?
) {
    /**
     * Overridden because a data class prints arrays by identity; contentToString lists each
     * element and prints "null" for a null array.
     */
    override fun toString(): String {
        return "AdditionalProcessingInfo(" +
                "missingMandatoryFields=" + missingMandatoryFields.contentToString() + ", " +
                "extraPresentFields=" + extraPresentFields.contentToString() +  ", " +
                "invalidCharacterFields=" + invalidCharacterFields.contentToString() + ")"
    }
}
