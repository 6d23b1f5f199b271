package com.microblink.blinkidverify.core.ping

import kotlinx.serialization.Serializable

/**
 * A data class representing a Ping object.
 */
@Serializable
internal data class Ping(
    val payload: String,
    val signature: String,
    val signatureVersion: String,
    var extra: MutableMap<String, String> = hashMapOf()
) {
    /**
     * A ping counts as empty when its payload is empty, whatever the signature or extras hold.
     */
    fun isEmpty(): Boolean = payload.isEmpty()
}
