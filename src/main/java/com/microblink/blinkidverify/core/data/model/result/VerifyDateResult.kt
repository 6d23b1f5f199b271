/*
 * Holds a date verification result as separate day, month and year values with parsing flags and
 * the raw source text, serialized as a VerifyResult subtype.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/**
 * Serialized under its qualified class name, as "DateResult" tags the public DateResult; no property
 * has a default, so each must be present when decoding, and only originalResult must be non-null.
 */
@Serializable
internal data class VerifyDateResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val successfullyParsed: Boolean?,
    val filledByDomainKnowledge: Boolean?,
    val originalResult: String
) : VerifyResult()
