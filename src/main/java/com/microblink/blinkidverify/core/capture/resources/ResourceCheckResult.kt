/*
 * Pairs a file's expected hash with its actual hash.
 */
package com.microblink.blinkidverify.core.capture.resources

data class ResourceCheckResult(
    val fileName: String,
    val expectedHash: String,
    val actualHash: String
) {
    /**
     * True only when the two strings match exactly.
     */
    val ok: Boolean
        get() = expectedHash == actualHash
}
