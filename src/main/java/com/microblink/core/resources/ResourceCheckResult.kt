/*
 * Pairs a file's expected and actual hashes; ok holds when the two strings match exactly.
 */
package com.microblink.core.resources

public data class ResourceCheckResult(
    val fileName: String,
    val expectedHash: String,
    val actualHash: String,
) {
    public val ok: Boolean
        get() = expectedHash == actualHash
}
