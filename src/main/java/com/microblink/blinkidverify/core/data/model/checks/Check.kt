/*
 * A check that serializes under the name "Check". Every field may be null, and checks can nest
 * further VerifyCheck entries to form a tree.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Check")
public data class Check(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
) : VerifyCheck()
