/*
 * Passes pings and extra data on to a PingRepository and a shared PingExtras. Video-stream scans
 * send at most one ping per session, and direct API scans send one on every call. terminateSession
 * ends the session by allowing the next video-stream ping and clearing the collected extras.
 */
package com.microblink.core.ping

import android.content.Context

internal class PingManager(
    applicationContext: Context
) {
    private val pingRepository = PingRepository(applicationContext)
    private val pingExtras = PingExtras()
    /**
     * Set to false after the first video-stream ping, and set back to true only by
     * terminateSession.
     */
    private var shouldSendPing = true

    suspend fun sendStoredPings() {
        pingRepository.sendStoredPings()
    }

    suspend fun sendPingIfEligible(scanType: PingScanType, pingData: SignedPayload) {
        when (scanType) {
            // Both video-based scan types use the same once-per-session flag.
            PingScanType.VIDEO_STREAM, PingScanType.DIRECT_API_ON_VIDEO_STREAM -> if (shouldSendPing) {
                pingRepository.initiatePing(pingData, pingExtras)
                shouldSendPing = false
            }

            // Sent every time, and the once-per-session flag is neither checked nor changed.
            PingScanType.DIRECT_API -> pingRepository.initiatePing(pingData, pingExtras)
        }
    }

    suspend fun getUserId(): String = pingRepository.getUserId()

    fun addExtraValueToList(listKey: String, value: String) {
        pingExtras.addExtraValueToList(listKey, value)
    }

    fun setExtraValue(key: String, value: String) {
        pingExtras.setExtraValue(key, value)
    }

    /**
     * Extras are cleared so data from the ended session is not attached to the next ping.
     */
    fun terminateSession() {
        shouldSendPing = true
        pingExtras.clear()
    }
}
