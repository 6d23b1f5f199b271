/*
 * Enumerates four anonymization choices, from None through FullResult, in declaration order.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class AnonymizationMode {
    None,
    ImageOnly,
    ResultFieldsOnly,
    FullResult,
}
