/*
 * Defines three scan types: video stream, direct API, and direct API on video stream.
 */
package com.microblink.blinkidverify.core.ping

enum class PingScanType {
    VIDEO_STREAM, DIRECT_API, DIRECT_API_ON_VIDEO_STREAM;
}
