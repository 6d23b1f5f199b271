/*
 * Sealed, serializable base for verification checks; each check carries optional name, result,
 * count, details and nested sub-checks, forming a tree.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.Serializable

/**
 * Base class check.
 */
@Serializable
sealed class VerifyCheck {
    /**
     * Every member is nullable, so callers must handle any value being absent.
     */
    abstract val name: String?
    abstract val result: CheckResult?
    abstract val performedChecks: Int?
    abstract val details: DetailDictionary?
    abstract val checks: List<VerifyCheck>?
}
