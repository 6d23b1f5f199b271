/*
 * Holds one date as separate nullable day, month and year values, with flags for parsing and
 * domain-knowledge filling, plus lists of nested results.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/**
 * When serialized polymorphically, this class is tagged by its qualified class name, as
 * "DetailedDateResult" tags the public DetailedDateResult.
 */
@Serializable
internal data class VerifyDetailedDateResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val successfullyParsed: Boolean?,
    val filledByDomainKnowledge: Boolean?,
    val originalResult: List<VerifyResult>?
) : VerifyResult()
