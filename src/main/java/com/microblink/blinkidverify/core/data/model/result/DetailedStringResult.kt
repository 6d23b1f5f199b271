/*
 * Pairs one extracted string value with its script, document side and optional location, on top of
 * the field, details and nested results declared by VerifyResult.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.enums.VerifyScript
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("DetailedStringResult")
data class DetailedStringResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val value: String,
    val location: LocationInfo?,
    val script: VerifyScript,
    val side: Side,
) : VerifyResult()
