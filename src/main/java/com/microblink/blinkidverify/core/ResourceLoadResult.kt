/*
 * Declaration order matters, because native code reports these by ordinal, so Ok is 0.
 */
package com.microblink.blinkidverify.core

enum class ResourceLoadResult {
    Ok,
    MissingFile,
    InvalidFile,
    InvalidLicense
}
