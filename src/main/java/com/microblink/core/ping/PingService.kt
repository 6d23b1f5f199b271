/*
 * Builds ping records from signed payloads, groups them into batches and posts them as JSON over
 * HTTP with OkHttp, returning only the status code. Endpoint URLs live in companion state that all
 * instances share, so a proxy set through setPingProxyUrl changes where every later request goes.
 * Callers wrap one ping in a PingRequest for postPing, or split a list with createDividedRequests
 * and send each batch through postPingMulti. Both posts run synchronously on the calling thread.
 */
package com.microblink.core.ping

import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A service for posting ping data.
 * It sends data to the default ping server, but the URL can be changed through [setPingProxyUrl]
 *
 */
internal class PingService {

    companion object {
        /**
         * Mutable and shared by every PingService instance; each post reads it when building its
         * request, so setPingProxyUrl should be called before the posts it is meant to redirect.
         */
        private var pingServerUrl = "https://ping.vendor.example/api/v2/ping"
        private var pingMultiServerUrl = "https://ping.vendor.example/api/v2/ping;multi"
        /**
         * Relative paths appended to a proxy base URL; they match the tails of the default URLs
         * above.
         */
        private const val PING_SERVER_URL_API = "api/v2/ping"
        private const val PING_MULTI_SERVER_URL_API = "api/v2/ping;multi"

        // The maximum number of ping records in one ping multi request
        private const val PING_MULTI_MAX_RECORDS = 100

        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Set proxy URL for the ping server. If it is properly configured, you will be able to
         * work with the ping server from anywhere. The proxy server should leave request body and
         * headers completely unchanged, but should change the URL to whatever the operator wishes.
         * @param proxyUrl The base URL of the proxy server, such as http://192.168.1.12:8990/ or
         * http://192.168.1.12:8990/ping_proxy. For the given example, ping would be "sent" at
         * http://192.168.1.12:8990/api/v2/ping or
         * http://192.168.1.12:8990/ping_proxy/api/v2/ping
         * Note that the proxy server should **not** redirect request! Redirecting ping request is
         * useless.
         */
        fun setPingProxyUrl(proxyUrl: String) {
            // The slash check avoids a double or missing separator: a base ending in "/" gets
            // "api/v2/ping" appended directly, while a base without one gets "/api/v2/ping".
            if (proxyUrl.endsWith("/")) {
                pingServerUrl = proxyUrl + PING_SERVER_URL_API
                pingMultiServerUrl = proxyUrl + PING_MULTI_SERVER_URL_API
            } else {
                pingServerUrl = "$proxyUrl/$PING_SERVER_URL_API"
                pingMultiServerUrl = "$proxyUrl/$PING_MULTI_SERVER_URL_API"
            }
        }
    }

    /**
     * [PingRequest] contains a single [Ping], which can be submitted to [postPing]
     * or added to [PingRequestMulti.pings] and submitted through
     * [PingService.postPingMulti]
     */
    @Serializable
    data class PingRequest(
        val ping: Ping
    ) {

        companion object {

            /**
             * Creates single PingRequest from a SignedPayload
             * @param pingData A [SignedPayload], which represents the inner part of
             * [PingRequest]
             * @param extras Object whose fields will be added to default [Ping.extras]
             * @return A PingRequest used for a single ping request
             */
            fun fromSignedPayloadAndExtras(
                pingData: SignedPayload,
                extras: PingExtras
            ) = PingRequest(
                pingData.toPing(extras)
            )

            /**
             * When pingExtras is not empty, the merged map takes pingExtras first and the
             * payload's own extras second, so on a duplicate key the payload's value wins.
             */
            private fun SignedPayload.toPing(pingExtras: PingExtras) = Ping(
                payload,
                signature,
                signatureVersion,
                if (pingExtras.isEmpty()) {
                    // With no extras to add, the payload's existing map is passed on unchanged.
                    extras
                } else {
                    HashMap<String, String>().apply {
                        putAll(pingExtras.toPingExtraMap())
                        putAll(extras)
                    }
                }
            )
        }

    }

    /**
     * [PingRequestMulti] contains a list of [Ping], which can be submitted to [PingService.postPingMulti]
     */
    @Serializable
    data class PingRequestMulti(
        val pings: List<Ping>
    ) {
        companion object {

            /**
             * Divides a list of pings into separate requests,
             * each of which contains maximum [PING_MULTI_MAX_RECORDS]
             * @param pingData list of pings
             * @return A list of PingRequestMulti, which can be submitted to [postPingMulti]
             */
            fun createDividedRequests(pingData: List<Ping>): List<PingRequestMulti> = buildList {
                // Walks the list in steps of PING_MULTI_MAX_RECORDS; for 250 pings this yields
                // ranges 0..100, 100..200 and 200..250, then stops at counter 300. An empty list
                // yields no requests.
                var counter = 0

                while (counter < pingData.size) {
                    add(
                        PingRequestMulti(
                            pings = pingData.subList(
                                counter,
                                min(counter + PING_MULTI_MAX_RECORDS, pingData.size)
                            )
                        )
                    )
                    counter += PING_MULTI_MAX_RECORDS
                }
            }
        }
    }

    /**
     * [PingResponse] represents the http response from the ping server
     */
    @Serializable
    data class PingResponse(
        val httpStatus: Int
    ) {

        fun isSuccess(): Boolean {
            // Only 201 counts as success; any other code, including 200, returns false.
            return httpStatus == 201
        }

    }

    /**
     * Each PingService instance builds its own client, which allows 10 seconds to connect and 5
     * seconds each for reads and writes.
     */
    private val pingOkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
        .readTimeout(5000L, TimeUnit.MILLISECONDS)
        .writeTimeout(5000L, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Only encoding happens here, so coerceInputValues has no effect; encodeDefaults writes
     * properties that hold their default values, and explicitNulls = false leaves null properties
     * out of the JSON.
     */
    private val json = Json {
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    /**
     * Posts multiple pings to server in a [PingRequestMulti](ping;multi).
     * @param pingRequests Represents a container with list of pings to be sent.
     */
    fun postPingMulti(pingRequests: PingRequestMulti): PingResponse {

        // The body is a bare JSON array of pings, not the PingRequestMulti wrapper with its
        // "pings" field.
        val requestBody = json.encodeToString(
            ListSerializer(Ping.serializer()),
            pingRequests.pings
        ).toRequestBody(MEDIA_TYPE_JSON)

        val request = Request.Builder()
            .url(pingMultiServerUrl)
            .post(requestBody)
            .build()

        // execute blocks until a response arrives and throws on network failure or timeout; any
        // HTTP status, error codes included, is returned as a PingResponse, and use closes the
        // response.
        return pingOkHttpClient.newCall(request).execute().use {
            PingResponse(it.code)
        }
    }

    /**
     * Posts a single [PingRequest] to the server
     * @param pingRequest The PingRequest is posted to server for ping save.
     */
    fun postPing(pingRequest: PingRequest): PingResponse {
        // Only the inner Ping is encoded, so the body has no enclosing "ping" field.
        val requestBody = json.encodeToString(
            Ping.serializer(),
            pingRequest.ping
        ).toRequestBody(MEDIA_TYPE_JSON)

        val request = Request.Builder()
            .url(pingServerUrl)
            .post(requestBody)
            .build()

        return pingOkHttpClient.newCall(request).execute().use {
            PingResponse(it.code)
        }
    }
}
