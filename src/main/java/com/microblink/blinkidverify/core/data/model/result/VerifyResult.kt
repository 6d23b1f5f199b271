/*
 * Sealed, serializable result tree where each node may name a field, carry details and nest child
 * results.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
sealed class VerifyResult {

    abstract val field: String?

    abstract val details: DetailDictionary?

    abstract val results: List<VerifyResult>?

}
