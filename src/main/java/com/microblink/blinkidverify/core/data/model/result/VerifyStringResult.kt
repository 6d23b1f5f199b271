/*
 * Holds one verification result whose payload is a non-null string, plus optional nested results
 * and details.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic serialization, "StringResult" is the type tag written and matched.
 */
@Serializable
@SerialName("StringResult")
data class VerifyStringResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val value: String
) : VerifyResult()
