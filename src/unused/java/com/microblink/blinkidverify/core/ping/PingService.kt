/*
 * Sends signed ping records as JSON to a remote ping server, either one at a time or in batches.
 * Callers build a PingRequest from a SignedPayload plus PingExtras, or split a list of Ping into
 * PingRequestMulti batches, then pass them to postPing or postPingMulti. Both post methods block
 * the calling thread, share one OkHttpClient and one Json instance, and return only the HTTP
 * status wrapped in PingResponse.
 */
package com.microblink.blinkidverify.core.ping

import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class PingService {

    companion object {
        private const val PING_SERVER_URL = "https://ping.service.example/api/v2/ping"
        private const val PING_MULTI_SERVER_URL = "https://ping.service.example/api/v2/ping;multi"
        private const val PING_MULTI_MAX_RECORDS = 100
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * HTTP client used for making calls towards Ping server
     */
    private val pingOkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10000, TimeUnit.MILLISECONDS)   // 10 seconds
        .readTimeout(5000, TimeUnit.MILLISECONDS)       // 5 seconds
        .writeTimeout(5000, TimeUnit.MILLISECONDS)       // 5 seconds
        .build()


    /**
     * With explicitNulls off, null properties are left out of the JSON; with encodeDefaults on,
     * properties still holding their default values are written.
     */
    private val json = Json {
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    fun postPingMulti(pingRequests: PingRequestMulti): PingResponse {
        val request = Request.Builder()
            .url(PING_MULTI_SERVER_URL)
            .post(json.encodeToString(pingRequests.pings).toRequestBody(MEDIA_TYPE_JSON))
            .build()

        // execute() blocks until the server answers and throws on network failure or timeout; use
        // closes the response even though the block returns early.
        pingOkHttpClient.newCall(request).execute().use {
            return PingResponse(it.code)
        }
    }

    fun postPing(pingRequest: PingRequest): PingResponse {
        val request = Request.Builder()
            .url(PING_SERVER_URL)
            .post(json.encodeToString(pingRequest.ping).toRequestBody(MEDIA_TYPE_JSON))
            .build()

        pingOkHttpClient.newCall(request).execute().use {
            return PingResponse(it.code)
        }
    }

    @Serializable
    data class PingRequestMulti(val pings : List<Ping>) {
        companion object {
            fun createDividedRequests(pingData: List<Ping>): List<PingRequestMulti> {
                // Splits the list into consecutive chunks of at most PING_MULTI_MAX_RECORDS. For
                // example, 250 pings give starts 0, 100 and 200, which make ranges 0–100, 100–200
                // and 200–250. An empty list gives no requests. Each chunk is a subList view, so
                // changes to pingData before encoding show up in the batches.
                return (0 until pingData.size step PING_MULTI_MAX_RECORDS).map { start ->
                    PingRequestMulti(
                        pingData.subList(
                            start,
                            (start + PING_MULTI_MAX_RECORDS).coerceAtMost(pingData.size)
                        )
                    )
                }
            }
        }
    }

    @Serializable
    data class PingRequest(val ping: Ping) {
        companion object {

            private fun toPing(signedPayload: SignedPayload, pingExtras: PingExtras) : Ping {
                val payload = signedPayload.payload
                val signature = signedPayload.signature
                val signatureVersion = signedPayload.signatureVersion
                // If there are no ping extras, the payload's own map is reused as is. Otherwise
                // the ping extras are copied into a new map first and the payload extras second,
                // so the payload's value wins on a duplicate key.
                val extras : MutableMap<String, String> = if (pingExtras.isEmpty()) {
                    signedPayload.extras
                } else {
                    val tempExtras = HashMap<String, String>()
                    tempExtras.putAll(pingExtras.toPingExtraMap())
                    tempExtras.putAll(signedPayload.extras)
                    tempExtras
                }

                return Ping(
                    payload = payload,
                    signature = signature,
                    signatureVersion = signatureVersion,
                    extras = extras
                )
            }

            fun fromSignedPayloadAndExtras(pingData: SignedPayload, extras: PingExtras) : PingRequest {
                val ping = toPing(pingData, extras)
                return PingRequest(ping)
            }
        }
    }

    @Serializable
    data class PingResponse(val httpStatus: Int) {
        /**
         * Only status 201 counts as success, so 200 or any other 2xx code reads as a failure.
         */
        val isSuccess: Boolean
            get() = httpStatus == 201
    }
}
