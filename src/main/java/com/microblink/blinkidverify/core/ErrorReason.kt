/*
 * Lists the failure categories carried by an Error response.
 */
package com.microblink.blinkidverify.core

enum class ErrorReason {
    Unauthorized,
    ServerError,
    ServerIncopatibility,
    UnknownHost,
    Timeout,
    Unknown,
}
