/*
 * Sends a licence status check as a JSON POST and returns the HTTP status code and body text. The
 * companion holds the target URL as shared mutable state: setBaltazarProxyUrl rewrites it, and
 * each later baltazarCheckStatus call reads it when building its request. That call serializes the
 * request with kotlinx.serialization, runs it on the IO dispatcher through one shared OkHttp
 * client, and reduces the reply to code plus body.
 */
package com.microblink.blinkidverify.core.license.baltazar

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class BaltazarService {

    companion object {

        const val BALTAZAR_SERVER_URL =
            "https://baltazar.example/api/v2/status/check"

        /**
         * Read by every status check; setBaltazarProxyUrl points it at a proxy.
         */
        private var baltazarServerUrl = BALTAZAR_SERVER_URL
        private const val BALTAZAR_SERVER_URL_API = "api/v2/status/check"

        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Sets the proxy URL for the licence server: the status check is then sent to
         * "<proxyUrl>/api/v2/status/check", with or without a trailing slash on the proxy URL.
         */
        fun setBaltazarProxyUrl(proxyUrl: String) {
            // Either form yields one separator, for example "p/" and "p" both become
            // "p/api/v2/status/check".
            baltazarServerUrl = if (proxyUrl.endsWith("/")) {
                proxyUrl + BALTAZAR_SERVER_URL_API
            } else {
                "$proxyUrl/$BALTAZAR_SERVER_URL_API"
            }
        }

        /**
         * One client serves every check; connecting may take up to 10 seconds, and reading or
         * writing up to 5 seconds each, after which the call throws.
         */
        val baltazarOkHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .writeTimeout(5000L, TimeUnit.MILLISECONDS)
                .build()

        @Serializable
        data class BaltazarRequest(
            val sdkName: String,
            val sdkVersion: String,
            val licenseId: String,
            val licensee: String,
            val applicationIds: Array<String>,
            val packageName: String
        ) {
            val platform: String = "ANDROID"

            // applicationIds is joined explicitly because an Array's own toString prints an
            // identity, not its elements.
            override fun toString(): String {
                return "Request{" +
                        "sdkVersion='" + sdkVersion + '\''.toString() +
                        ", sdkName='" + sdkName + '\''.toString() +
                        ", licenceId='" + licenseId + '\''.toString() +
                        ", licensee='" + licensee + '\''.toString() +
                        ", applicationIds='" + applicationIds.joinToString(prefix = "[", postfix = "]") + '\''.toString() +
                        ", packageName='" + packageName + '\''.toString() +
                        ", platform='" + platform + '\''.toString() +
                        '}'.toString()
            }
        }

        @Serializable
        data class BaltazarResponse(
            val httpStatus: Int,
            val jsonString: String?
        ) {
            // Successful only with HTTP 200 and a response body
            fun isSuccess(): Boolean {
                return httpStatus == 200 && jsonString != null
            }

            override fun toString(): String {
                return "BaltazarResponse(httpStatus=$httpStatus, jsonString=$jsonString)"
            }
        }

        suspend fun baltazarCheckStatus(request: BaltazarRequest): BaltazarResponse {
            // The URL is read here, so a proxy set after this point affects only later checks.
            val httpRequest: Request = Request.Builder()
                .url(baltazarServerUrl)
                .post(Json.encodeToString(request).toRequestBody(MEDIA_TYPE_JSON))
                .build()
            return withContext(Dispatchers.IO) {
                // execute blocks, hence the IO dispatcher; use closes the response after the body
                // is read, and network errors or timeouts propagate as exceptions instead of a
                // response.
                baltazarOkHttpClient.newCall(httpRequest).execute().use { response ->
                    BaltazarResponse(response.code, response.body?.string())
                }
            }
        }

    }
}
