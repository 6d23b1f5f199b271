package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/**
 * Tagged by its qualified class name in polymorphic VerifyResult JSON; the "StringResult" tag
 * belongs to VerifyStringResult, the public type that callers receive.
 */
@Serializable
internal data class StringResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val value: String
) : VerifyResult()
