/*
 * Three-level message severity, serialized by entry name, so renaming an entry changes its encoded
 * value.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/** Message status. */
@Serializable
enum class MessageStatus {
    Info,
    Warning,
    Error
}
