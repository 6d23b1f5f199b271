/*
 * Sends a verification request to a remote service as a JSON POST and turns every outcome into a
 * Response instead of a thrown exception. verify encodes the request and has createRequest build
 * the HTTP call from the settings. executeRequest then runs the call on the IO dispatcher and
 * decodes a successful body. Failed status codes go through errorForResponseCode, while the
 * exceptions caught in verify each map to an ErrorReason. verifyBlocking wraps verify for callers
 * that have no coroutine.
 */
package com.microblink.blinkidverify.core

import android.util.Log
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyRequest
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyEndpointResponse
import com.microblink.blinkidverify.core.settings.BlinkIdVerifyServiceSettings
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class BlinkIdVerifyClient(
    private val settings: BlinkIdVerifyServiceSettings,
) {
    /**
     * Built once per instance, so every call made through this client shares these millisecond
     * timeouts taken from the settings.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(
            settings.requestTimeout.connectionTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS,
        )
        .readTimeout(
            settings.requestTimeout.readTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS,
        )
        .writeTimeout(
            settings.requestTimeout.writeTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS,
        )
        .build()

    /**
     * Unknown response fields are ignored and invalid values fall back to defaults; encoding
     * writes default-valued properties but leaves out null ones.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    /**
     * Blocks the calling thread until verify completes, and Java sees this method under the name
     * verify.
     */
    @JavaFriendlyApi
    @JvmName("verify")
    fun verifyBlocking(
        blinkIdVerifyRequest: BlinkIdVerifyRequest
    ): Response<BlinkIdVerifyEndpointResponse> = runBlocking {
        verify(blinkIdVerifyRequest)
    }

    suspend fun verify(
        verificationRequest: BlinkIdVerifyRequest
    ): Response<BlinkIdVerifyEndpointResponse> {
        val requestJson = json.encodeToString(BlinkIdVerifyRequest.serializer(), verificationRequest)
        // A missing token yields Unauthorized without any network call being made.
        val request = createRequest(requestJson)
            ?: return Response.Error(ErrorReason.Unauthorized)
        // The specific exceptions are caught before the generic Exception; a decoding failure in
        // executeRequest is logged and reported as ServerIncopatibility.
        return try {
            executeRequest(request)
        } catch (e: SerializationException) {
            Log.e(TAG, "Failed to parse response", e)
            Response.Error(ErrorReason.ServerIncopatibility, e)
        } catch (e: UnknownHostException) {
            Response.Error(ErrorReason.UnknownHost, e)
        } catch (e: SocketTimeoutException) {
            Response.Error(ErrorReason.Timeout, e)
        } catch (e: Exception) {
            Response.Error(ErrorReason.Unknown, e)
        }
    }

    // Returns null when no token is configured.
    private fun createRequest(
        requestJson: String,
    ): Request? {
        val builder = Request.Builder()
            .url(settings.verificationServiceBaseUrl + "/" + getVerificationServiceEndpoint())
            .post(requestJson.toRequestBody(MEDIA_TYPE_JSON))
        if (settings.token == null) {
            return null
        }
        // The null check above guarantees a token here; the three optional headers below are sent
        // only when their setting is non-null.
        builder.header(HEADER_AUTHORIZATION, settings.token!!)
        settings.mbClientSdkName?.let { name ->
            builder.header(
                HEADER_MB_CLIENT_SDK_NAME,
                name,
            )
        }
        settings.mbClientSdkVersion?.let { version ->
            builder.header(
                HEADER_MB_CLIENT_SDK_VERSION,
                version,
            )
        }
        settings.mbRunnerVersion?.let { version -> builder.header(HEADER_MB_RUNNER_VERSION, version) }
        return builder.build()
    }

    private suspend fun executeRequest(
        request: Request
    ): Response<BlinkIdVerifyEndpointResponse> = withContext(Dispatchers.IO) {
        val response = okHttpClient.newCall(request).execute()
        // use closes the response on every path, including the early return and a decoding
        // exception.
        response.use { httpResponse ->
            if (httpResponse.isSuccessful) {
                // Only 2xx codes count as successful; a successful response with no body is
                // treated as ServerIncopatibility.
                val bodyString = httpResponse.body?.string()
                    ?: return@withContext Response.Error(ErrorReason.ServerIncopatibility)
                Response.Success(
                    json.decodeFromString(BlinkIdVerifyEndpointResponse.serializer(), bodyString)
                )
            } else {
                errorForResponseCode(httpResponse.code)
            }
        }
    }

    private fun errorForResponseCode(
        responseCode: Int
    ): Response.Error {
        // For example, 401 and 403 give Unauthorized, 500 gives ServerError, 400 gives
        // ServerIncopatibility, and 404 or 503 fall through to Unknown.
        val reason = when (responseCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_FORBIDDEN,
            -> ErrorReason.Unauthorized

            HttpURLConnection.HTTP_INTERNAL_ERROR -> ErrorReason.ServerError
            HttpURLConnection.HTTP_BAD_REQUEST -> ErrorReason.ServerIncopatibility
            else -> ErrorReason.Unknown
        }
        return Response.Error(reason)
    }

    /**
     * The endpoint path comes from ServiceEndpoint.DOCVER.
     */
    private fun getVerificationServiceEndpoint() = ServiceEndpoint.DOCVER.value

    companion object {
        private const val TAG = "BlinkIdVerifyClient"
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val HEADER_MB_CLIENT_SDK_NAME = "mb-client-sdk-name"
        private const val HEADER_MB_CLIENT_SDK_VERSION = "mb-client-sdk-version"
        private const val HEADER_MB_RUNNER_VERSION = "mb-runner-version"
        /**
         * Sent as the content type of every request body.
         */
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }
}
