/*
 * Serializable verification response message pairing a code and text with a MessageStatus.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
data class VerifyResponseMessage(
    val code: String,
    val message: String,
    val status: MessageStatus
)
