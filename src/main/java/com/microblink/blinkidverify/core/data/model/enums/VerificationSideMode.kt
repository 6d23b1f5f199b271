/*
 * Offers two verification side modes, MultiSide and FrontOnly, declared in that order.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class VerificationSideMode {
    MultiSide,
    FrontOnly,
}
