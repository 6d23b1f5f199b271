package com.microblink.blinkidverify.core.ping

import android.content.Context

/**
 * [PingManager] deals with Ping related tasks.
 *
 * Current known Pings:
 * - [PingScanType.VIDEO_STREAM] sent once per session
 * - [PingScanType.DIRECT_API_ON_VIDEO_STREAM] sent once per session
 * - [PingScanType.DIRECT_API] sent on every call
 */
class PingManager(applicationContext: Context) {
    private val pingRepository = PingRepository(applicationContext)
    private val pingExtras = PingExtras()
    private var shouldSendPing = true

    suspend fun sendStoredPings() {
        pingRepository.sendStoredPings()
    }

    /**
     * Send ping session info to the API if the conditions are met.
     * Video stream scanning sends a ping once per session.
     * Direct API scanning sends a ping after each scan is performed.
     *
     * @param scanType The scan mode being used
     * @param pingData The ping data to be sent
     */
    suspend fun sendPingIfEligible(
        scanType: PingScanType,
        pingData: SignedPayload
    ) {
        when (scanType) {
            PingScanType.VIDEO_STREAM,
            PingScanType.DIRECT_API_ON_VIDEO_STREAM ->
                if (shouldSendPing) {
                    // The stream modes send at most once until terminateSession() resets the flag.
                    pingRepository.initiatePing(pingData, pingExtras)
                    // The flag is cleared only after initiatePing returns, so a call that throws
                    // leaves the next call free to try again.
                    shouldSendPing = false
                }

            // Direct API calls send on every call and never read or change the flag.
            PingScanType.DIRECT_API -> pingRepository.initiatePing(pingData, pingExtras)
        }
    }

    /**
     * Retrieve the user ID
     */
    suspend fun getUserId(): String {
        return pingRepository.getUserId()
    }

    /**
     * Add an extra value to the list, associated with the given key
     *
     * @param listKey the key assigned to the list
     * @param value the value added to the list
     */
    fun addExtraValueToList(listKey: String, value: String) {
        pingExtras.addExtraValueToList(listKey, value)
    }

    /**
     * Set the value of some additional parameter
     *
     * @param key the key assigned to the parameter
     * @param value the value to be added
     */
    fun setExtraValue(key: String, value: String) {
        pingExtras.setExtraValue(key, value)
    }

    /**
     * Ends the session: the next stream ping may be sent again, and the collected extras are
     * dropped so they do not carry over into the next session.
     */
    fun terminateSession() {
        shouldSendPing = true
        pingExtras.clear()
    }
}
