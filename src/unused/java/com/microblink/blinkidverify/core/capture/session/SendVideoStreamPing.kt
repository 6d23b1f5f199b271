/*
 * Forwards a signed payload to the ping manager, tagged as a video-stream scan type.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.ping.PingManager
import com.microblink.blinkidverify.core.ping.PingScanType
import com.microblink.blinkidverify.core.ping.SignedPayload

internal suspend fun sendVideoStreamPing(
    ping: SignedPayload?,
    pingManager: PingManager
) {
    // A null payload skips the call entirely, so no ping is attempted.
    ping?.let {
        pingManager.sendPingIfEligible(PingScanType.VIDEO_STREAM, it)
    }
}
