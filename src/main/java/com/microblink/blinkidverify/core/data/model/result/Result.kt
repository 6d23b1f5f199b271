/*
 * Serializable VerifyResult node whose optional results list nests further Result entries, forming
 * a tree.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Result")
data class Result(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<Result>?
) : VerifyResult()
