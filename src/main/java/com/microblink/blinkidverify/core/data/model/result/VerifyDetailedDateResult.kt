/*
 * Holds one date as separate nullable day, month and year values, with flags for parsing and
 * domain-knowledge filling, plus lists of nested results.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When serialized polymorphically, this class is tagged "DetailedDateResult" instead of its Kotlin
 * class name, so that tag must match the data it reads and writes.
 */
@Serializable
@SerialName("DetailedDateResult")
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
