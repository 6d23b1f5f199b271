/*
 * Outcome of a data match; native integer codes map to these ordinals.
 */
package com.microblink.blinkid.core.result

enum class DataMatchState {
    NotPerformed,
    Failed,
    Success
}
