package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "StringResult" serial name tags this subtype in polymorphic VerifyResult JSON; renaming the
 * class keeps the tag.
 */
@Serializable
@SerialName("StringResult")
internal data class StringResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val value: String
) : VerifyResult()
