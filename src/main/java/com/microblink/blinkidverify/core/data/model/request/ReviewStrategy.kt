/*
 * Enumerates review strategy options from Never to AcceptedOnly, plus Unknown.
 */
package com.microblink.blinkidverify.core.data.model.request

enum class ReviewStrategy {
    Never,
    RejectedAndAccepted,
    RejectedOnly,
    AcceptedOnly,
    Unknown,
}
