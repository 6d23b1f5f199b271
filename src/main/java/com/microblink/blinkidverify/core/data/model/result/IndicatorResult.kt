package com.microblink.blinkidverify.core.data.model.result

/**
 * NotPerformed is distinct from Fail: a skipped step is not a failed one.
 */
public enum class IndicatorResult {
    /** Indicates the verification step has not been performed. */
    NotPerformed,

    /** Indicates the verification step has passed. */
    Pass,

    /** Indicates the verification step has failed. */
    Fail;
}
