package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a field validation check.
 *
 * @property field The field in question being processed.
 */
@Serializable
@SerialName("FieldCheck")
data class FieldCheck(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
    val field: FieldType
) : VerifyCheck()
