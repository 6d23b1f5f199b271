/*
 * Sends pings through PingService and keeps any that fail in PingStorage so they can be resent
 * later in batches. initiatePing posts one ping, then flushes everything stored, which includes
 * that ping if it just failed. Stored pings are deleted only after their batch posts successfully.
 */
package com.microblink.core.ping

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PingRepository(
    applicationContext: Context
) {

    private val pingService = PingService()
    private val pingStorage = PingStorage(applicationContext)

    suspend fun sendStoredPings() {
        val pings = pingStorage.getStoredPings()
        pingStored(pings)
    }

    suspend fun initiatePing(pingData: SignedPayload, extras: PingExtras) {
        ping(pingData, extras)
        val pings = pingStorage.getStoredPings()
        pingStored(pings)
    }

    suspend fun getUserId(): String {
        return pingStorage.getUserId()
    }

    suspend fun ping(pingData: SignedPayload, extras: PingExtras) {
        val pingRequest = PingService.PingRequest.fromSignedPayloadAndExtras(pingData, extras)
        withContext(Dispatchers.IO) {
            // A thrown error and an unsuccessful result both store the ping, so neither path drops
            // it.
            runCatching { pingService.postPing(pingRequest) }
                .onSuccess { result ->
                    if (!result.isSuccess()) {
                        pingStorage.storePing(pingRequest.ping)
                    }
                }
                .onFailure {
                    pingStorage.storePing(pingRequest.ping)
                }
        }
    }

    suspend fun pingStored(storedPingData: Set<Ping>) {
        if (storedPingData.isEmpty()) return
        withContext(Dispatchers.IO) {
            val multiRequests = PingService.PingRequestMulti.createDividedRequests(storedPingData.toList())
            multiRequests.forEach {
                // A batch that throws or fails stays stored for a later call, and the error is
                // swallowed so the remaining batches still post.
                runCatching { pingService.postPingMulti(it) }
                    .onSuccess { result ->
                        if (result.isSuccess()) {
                            pingStorage.deleteStoredPings(it.pings)
                        }
                    }
            }
        }
    }
}
