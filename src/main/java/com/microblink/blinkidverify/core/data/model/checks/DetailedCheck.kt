/*
 * Models a verification check that holds nested sub-checks, a recommended outcome and a certainty
 * level, decoded as one kind of VerifyCheck.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.enums.CertaintyLevel
import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its serial name "DetailedCheck" is the type tag kotlinx.serialization matches when decoding a
 * polymorphic VerifyCheck. Every property is nullable, so null values decode without error.
 */
@Serializable
@SerialName("DetailedCheck")
data class DetailedCheck(
    override val name:String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
    val recommendedOutcome: String?,
    val certaintyLevel: CertaintyLevel?,
) : VerifyCheck()
