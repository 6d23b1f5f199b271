/*
 * Holds a string value with its script, side and optional location, as a serializable VerifyResult
 * that also carries the inherited field, details and nested results.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.enums.VerifyScript
import kotlinx.serialization.Serializable

/**
 * In polymorphic serialization, this class is tagged by its qualified class name, as
 * "DetailedStringResult" tags DetailedStringResult.
 */
@Serializable
data class VerifyDetailedStringResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val value: String,
    val location: LocationInfo?,
    val script: VerifyScript,
    val side: Side
) : VerifyResult()
