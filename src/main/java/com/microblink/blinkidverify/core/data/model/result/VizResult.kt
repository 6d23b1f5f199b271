/*
 * Groups verification results into front and back lists, both required and non-null.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
data class VizResult(
    val front: List<VerifyResult>,
    val back: List<VerifyResult>
)
