/*
 * Lists three writing scripts, Latin, Cyrillic and Arabic, in that order.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class VerifyScript {
    Latin,
    Cyrillic,
    Arabic,
}
