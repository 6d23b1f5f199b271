/*
 * Serializable ping message with a signed payload, its signature metadata and string extras.
 */
package com.microblink.core.ping

import kotlinx.serialization.Serializable

@Serializable
internal data class Ping(
    val payload: String,
    val signature: String,
    val signatureVersion: String,
    var extra: Map<String, String> = HashMap()
) {
    /**
     * Only the payload is checked; signature and extras are ignored.
     */
    fun isEmpty() = payload.isEmpty()
}
