/*
 * Tests BlinkIdVerifyClient against VerificationServer and a MockWebServer: capture results turned
 * into requests, refusals for tokens and incomplete requests, HTTP and decoding failures mapped to
 * ErrorReason, and processing options mapped to capture session settings. request builds a request
 * from JPEG bytes through BlinkIdVerifyCaptureResult.toBlinkIdVerifyRequest. client fixes the
 * timeouts, the SDK name and the version, and varies only the base URL, the token and the read
 * timeout.
 */
package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.session.CapturePolicy
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.capture.session.image.ImageRotation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingRequestOptions
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyRequest
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationPolicy
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.core.data.model.result.DateResult
import com.microblink.blinkidverify.core.data.model.result.DocumentVerificationProcessingStatus
import com.microblink.blinkidverify.core.data.model.result.EncodedImage
import com.microblink.blinkidverify.core.data.model.result.VerifyStringResult
import com.microblink.blinkidverify.core.settings.BlinkIdVerifyServiceSettings
import com.microblink.blinkidverify.core.settings.BlinkIdVerifyServiceSettings.RequestTimeout
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.servers.VerificationServer

@RunWith(RobolectricTestRunner::class)
class BlinkIdVerifyClientTest {
    /**
     * The server is built with TOKEN and is closed after each test.
     */
    private val service = VerificationServer(TOKEN)
    /**
     * These options and useCase must come back unchanged in the service's answer as optionsUsed
     * and useCaseUsed.
     */
    private val options = BlinkIdVerifyProcessingRequestOptions(returnFaceImage = true, screenMatchLevel = MatchLevel.Level3)
    private val useCase = BlinkIdVerifyProcessingUseCase(DocumentVerificationPolicy.Strict, null, null, null)

    @After
    fun stopService() = service.close()

    /**
     * Encodes a blank 16 by 10 RGB image to JPEG with ImageIO, giving real JPEG bytes for the
     * request.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    /**
     * A null side is left out of the capture result, the barcode frame is always null, and
     * "session-1" must reach the request as captureSessionId.
     */
    private fun request(front: ByteArray?, back: ByteArray?) = BlinkIdVerifyCaptureResult(
        front?.let { EncodedImage(it, ImageRotation.Rotation0) },
        back?.let { EncodedImage(it, ImageRotation.Rotation90) },
        null,
        VerifyCaptureSessionSettings(),
        "session-1",
    ).toBlinkIdVerifyRequest(options, useCase)

    /**
     * Only the third RequestTimeout argument, the read timeout, varies; the decoding test lowers
     * it to 200 ms to provoke a timeout.
     */
    private fun client(baseUrl: String = service.baseUrl, token: String? = TOKEN, readTimeoutMillis: Int = 5_000) =
        BlinkIdVerifyClient(
            BlinkIdVerifyServiceSettings(baseUrl, token, RequestTimeout(2_000, 2_000, readTimeoutMillis), "sdk-name", "1.2.3"),
        )

    @OptIn(JavaFriendlyApi::class)
    @Test
    fun capturedFramesAreVerifiedByTheService() {
        val request = request(jpeg(), jpeg())
        assertEquals("session-1", request.captureSessionId)

        // The suspending verify and the blocking verifyBlocking get the same request, each
        // reaching the service once, which gives the count of 2 below.
        for (response in listOf(runBlocking { client().verify(request) }, client().verifyBlocking(request))) {
            val answer = (response as Response.Success).endpointResponse
            assertEquals(DocumentVerificationProcessingStatus.Completed, answer.processingStatus)
            // Image names follow the request: front, then back.
            assertEquals(listOf("front", "back"), answer.images!!.map { it.name })
            assertEquals(options, answer.optionsUsed)
            assertEquals(useCase, answer.useCaseUsed)
            assertEquals("sdk-name", answer.runtime!!.clientSdkName)
        }
        assertEquals(2, service.requestCount)
    }

    @Test
    fun missingOrWrongTokenAndIncompleteRequestAreRefused() = runBlocking {
        // With no token the client refuses before sending, as the count still at 0 shows; a wrong
        // token reaches the server and is refused as Unauthorized.
        assertEquals(Response.Error(ErrorReason.Unauthorized), client(token = null).verify(request(jpeg(), null)))
        assertEquals(0, service.requestCount)
        assertEquals(Response.Error(ErrorReason.Unauthorized), client(token = "other").verify(request(jpeg(), null)))
        // A request with only a back image is refused as ServerIncopatibility; together with the
        // wrong-token call this makes two requests.
        assertEquals(Response.Error(ErrorReason.ServerIncopatibility), client().verify(request(null, jpeg())))
        assertEquals(2, service.requestCount)
    }

    @Test
    fun serverAnswersAreDecodedOrMappedToErrorReasons() = runBlocking {
        // The server is bound to the loopback address on a free port, and enqueued responses are
        // served one per verify call.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        val url = "http://127.0.0.1:${server.port}"
        // An empty request is enough, since these cases test only how responses are handled.
        val request = BlinkIdVerifyRequest()
        try {
            // 403 maps to Unauthorized, 500 to ServerError and 404 to Unknown.
            for ((code, reason) in listOf(403 to ErrorReason.Unauthorized, 500 to ErrorReason.ServerError, 404 to ErrorReason.Unknown)) {
                server.enqueue(MockResponse().setResponseCode(code))
                assertEquals(reason, (client(url).verify(request) as Response.Error).errorReason)
            }
            // The overall entries are told apart by their type field: the StringResult decodes to
            // a VerifyStringResult with only its value set, and the DateResult to a DateResult
            // with its year.
            server.enqueue(MockResponse().setBody(
                """{"processingStatus":"Completed","extraction":{"processingStatus":"Success","recognitionStatus":"Valid",
                "overall":[{"type":"StringResult","value":"ANA"},{"type":"DateResult","year":1990,"originalResult":"1990"}]}}"""
            ))
            val overall = ((client(url).verify(request) as Response.Success).endpointResponse.extraction!!).overall!!
            assertEquals(VerifyStringResult(null, null, null, "ANA"), overall[0])
            assertEquals(1990, (overall[1] as DateResult).year)
            // A truncated JSON body cannot be decoded and maps to ServerIncopatibility.
            server.enqueue(MockResponse().setBody("{\"processingStatus\": "))
            assertEquals(ErrorReason.ServerIncopatibility, (client(url).verify(request) as Response.Error).errorReason)
            // Headers held back for 2 seconds against a 200 ms read timeout map to Timeout.
            server.enqueue(MockResponse().setBody("{}").setHeadersDelay(2, TimeUnit.SECONDS))
            assertEquals(ErrorReason.Timeout, (client(url, readTimeoutMillis = 200).verify(request) as Response.Error).errorReason)
        } finally {
            server.shutdown()
        }
        // A name under the reserved .invalid domain never resolves, so the call fails as
        // UnknownHost with no server involved.
        assertEquals(ErrorReason.UnknownHost, (client("http://verify.invalid").verify(request) as Response.Error).errorReason)
    }

    @Test
    fun processingOptionsBecomeCaptureSessionSettings() {
        val options = BlinkIdVerifyProcessingRequestOptions(
            treatExpirationAsFraud = false,
            photocopyMatchLevel = MatchLevel.Level2,
            tiltMatchLevel = MatchLevel.Level7,
        )
        // The capture policy and use case are copied, treatExpirationAsFraud and
        // photocopyMatchLevel stay at the top level, and the tilt level moves into
        // imageQualitySettings, where the unset blur level stays null.
        val settings = options.toCaptureSessionSettings(CapturePolicy.Photo, useCase)

        assertEquals(CapturePolicy.Photo, settings.capturePolicy)
        assertEquals(false, settings.treatExpirationAsFraud)
        assertEquals(MatchLevel.Level2, settings.photocopyMatchLevel)
        assertEquals(MatchLevel.Level7, settings.imageQualitySettings!!.tiltMatchLevel)
        assertNull(settings.imageQualitySettings!!.blurMatchLevel)
        assertEquals(useCase, settings.useCase)
    }

    private companion object {
        /**
         * The token string, Bearer prefix included, is what the server expects and what client
         * sends by default.
         */
        const val TOKEN = "Bearer test-token"
    }
}
