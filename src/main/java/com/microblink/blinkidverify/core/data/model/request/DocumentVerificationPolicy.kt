/*
 * Enumerates verification policy levels from Permissive to VeryStrict, plus Unknown.
 */
package com.microblink.blinkidverify.core.data.model.request

enum class DocumentVerificationPolicy {
    Permissive,
    Standard,
    Strict,
    VeryStrict,
    Unknown,
}
