/*
 * Carries a request image as optional Base64 text or an optional URL.
 */
package com.microblink.blinkidverify.core.data.model.request

import kotlinx.serialization.Serializable

@Serializable
data class DocumentVerificationImageSource(
    val base64: String? = null,
    val imageUrl: String? = null,
)
