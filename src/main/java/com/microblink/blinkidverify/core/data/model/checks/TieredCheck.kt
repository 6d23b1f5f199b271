/*
 * Holds one verification check's outcome plus a non-null match level, alongside the nullable
 * fields it shares with VerifyCheck.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In polymorphic encoding, kotlinx.serialization uses this serial name as the type tag.
 */
@Serializable
@SerialName("TieredCheck")
data class TieredCheck(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
    val matchLevel: MatchLevel
) : VerifyCheck()
