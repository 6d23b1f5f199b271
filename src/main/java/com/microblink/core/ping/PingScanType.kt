/*
 * Enumerates three scan types; no behaviour is attached to them.
 */
package com.microblink.core.ping

enum class PingScanType {
    VIDEO_STREAM,
    DIRECT_API,
    DIRECT_API_ON_VIDEO_STREAM,
}
