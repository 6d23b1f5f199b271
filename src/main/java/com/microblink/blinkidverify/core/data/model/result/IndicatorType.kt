/*
 * Lists two indicator categories; ordinals follow declaration order, ImageQuality first.
 */
package com.microblink.blinkidverify.core.data.model.result

public enum class IndicatorType {
    ImageQuality,
    ScanProcess;
}
