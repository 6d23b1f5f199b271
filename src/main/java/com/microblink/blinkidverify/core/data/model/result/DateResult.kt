/*
 * Carries a date split into nullable day, month and year, two nullable flags and a non-null
 * original string, as a serializable VerifyResult subtype.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization records this class under the serial name DateResult rather than its fully
 * qualified class name.
 */
@Serializable
@SerialName("DateResult")
data class DateResult(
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
