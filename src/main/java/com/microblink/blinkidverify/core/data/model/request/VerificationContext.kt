/*
 * Enumerates verification contexts Remote and InPerson, plus an Unknown value.
 */
package com.microblink.blinkidverify.core.data.model.request

enum class VerificationContext {
    Remote,
    InPerson,
    Unknown,
}
