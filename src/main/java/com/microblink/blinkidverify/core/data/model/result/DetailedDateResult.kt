package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Detailed date result
 */
@Serializable
@SerialName("DetailedDateResult")
data class DetailedDateResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val successfullyParsed: Boolean?,
    val filledByDomainKnowledge: Boolean?,
    val originalResult: List<VerifyResult>?,
) : VerifyResult()
