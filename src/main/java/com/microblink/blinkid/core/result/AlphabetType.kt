/*
 * Enumerates the alphabets Latin, Arabic, Cyrillic and Greek as constants.
 */
package com.microblink.blinkid.core.result

enum class AlphabetType {
    Latin,
    Arabic,
    Cyrillic,
    Greek
}
