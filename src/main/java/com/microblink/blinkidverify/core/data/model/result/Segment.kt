/*
 * Pairs a check result with a type string and bounds in one immutable, serializable data class, so
 * kotlinx serialization can encode and decode it.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.checks.CheckResult
import kotlinx.serialization.Serializable

@Serializable
data class Segment(val result: CheckResult, val type: String, val bounds: Bounds)
