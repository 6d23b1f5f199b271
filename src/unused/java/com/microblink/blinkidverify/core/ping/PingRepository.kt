/*
 * Delivers pings through PingService and keeps failed ones in PingStorage for later delivery. A
 * single ping is posted on the IO dispatcher, and it is stored if the response is not a success or
 * the call throws. Stored pings are posted in batches built by
 * PingRequestMulti.createDividedRequests. Only batches that succeed are deleted from storage.
 */
package com.microblink.blinkidverify.core.ping

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PingRepository(applicationContext: Context) {

    private val pingService = PingService()
    private val pingStorage = PingStorage(applicationContext)

    suspend fun sendStoredPings() {
        pingStored(pingStorage.getStoredPings())
    }

    suspend fun initiatePing(pingData: SignedPayload, extras: PingExtras) {
        // Sending first means a ping that just failed, and was stored, is read back and retried in
        // the batch below.
        ping(pingData = pingData, extras = extras)
        pingStored(pingStorage.getStoredPings())
    }

    suspend fun getUserId() = pingStorage.getUserId()

    suspend fun ping(pingData: SignedPayload, extras: PingExtras) {
        val pingRequest = PingService.PingRequest.fromSignedPayloadAndExtras(pingData, extras)
        withContext(Dispatchers.IO) {
            runCatching { pingService.postPing(pingRequest) }
                .onSuccess {
                    if (!it.isSuccess) {
                        pingStorage.storePing(pingRequest.ping)
                    }
                }
                .onFailure {
                    pingStorage.storePing(pingRequest.ping)
                }
        }

    }

    suspend fun pingStored(storedPingData: Set<Ping>) {
        // Returns early so that no empty request is posted.
        if (storedPingData.isEmpty()) return

        withContext(Dispatchers.IO) {
            PingService.PingRequestMulti.createDividedRequests(storedPingData.toList())
                .forEach {
                    // Exceptions and non-success responses leave the batch stored for a later
                    // call.
                    runCatching { pingService.postPingMulti(it) }
                        .onSuccess { response ->
                            if (response.isSuccess) {
                                //delete stored pings
                                pingStorage.deleteStoredPings(it.pings)
                            }
                        }
                }
        }

    }
}
