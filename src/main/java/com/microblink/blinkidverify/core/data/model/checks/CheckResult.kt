/*
 * Outcome of one check, keeping skipped checks apart from passed and failed ones.
 */
package com.microblink.blinkidverify.core.data.model.checks

public enum class CheckResult {
    /** The check was not performed. */
    NotPerformed,
    /** The check was performed and passed. */
    Pass,
    /** The check was performed and failed. */
    Fail
}
