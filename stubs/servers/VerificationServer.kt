// Stand-in for the document verification service that BlinkIdVerifyClient posts to (`<verificationServiceBaseUrl>/docver`),
// which cannot be had here. A local HTTP server on 127.0.0.1 with an ephemeral port: it checks the Authorization header
// against the token it was started with, decodes the Base64 images of the request and answers from what decoded.
package stubs.servers

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.net.InetAddress
import java.time.Duration
import java.time.Instant
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Answers in a fixed order: a method or path other than POST /docver gives 404, an Authorization
 * header that differs from the token gives 401, and a body lacking a front image object gives 400.
 * Otherwise, a front and a back that both read as pictures give Completed. If the back is sent but
 * does not read as a picture, the answer is PartiallyCompleted. The response echoes options,
 * useCase and the client headers.
 */
class VerificationServer(private val token: String) : Closeable {
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The base URL to give as verificationServiceBaseUrl. */
    val baseUrl = "http://127.0.0.1:${server.port}"
    val requestCount get() = server.requestCount

    private fun answer(request: RecordedRequest): MockResponse {
        val startedOn = Instant.now()
        if (request.method != "POST" || request.requestUrl?.encodedPath != "/docver") return MockResponse().setResponseCode(404)
        if (request.getHeader("Authorization") != token) return MockResponse().setResponseCode(401)
        val body = runCatching { Json.parseToJsonElement(request.body.readUtf8()).jsonObject }.getOrNull()
        val images = listOf("front" to "imageFront", "back" to "imageBack", "barcode" to "imageBarcode")
            .mapNotNull { (name, key) -> body?.get(key)?.takeIf { it != JsonNull }?.let { name to it } }
        if (body == null || images.any { it.second !is JsonObject } || images.none { it.first == "front" }) {
            return MockResponse().setResponseCode(400)
        }
        // name -> Base64 text, for the images that decode to a picture
        val decoded = images.mapNotNull { (name, source) -> decodedBase64(source.jsonObject)?.let { name to it } }.toMap()
        val status = when {
            "front" !in decoded -> "ExtractionFailed"
            images.none { it.first == "back" } -> "CompletedAfterFront"
            "back" in decoded -> "Completed"
            else -> "PartiallyCompleted"
        }
        val finishedOn = Instant.now()
        val response = buildJsonObject {
            put("processingStatus", status)
            putJsonArray("images") {
                decoded.forEach { (name, base64) -> add(buildJsonObject { put("name", name); put("base64", base64) }) }
            }
            put("optionsUsed", body["options"] ?: JsonNull)
            put("useCaseUsed", body["useCase"] ?: JsonNull)
            putJsonObject("runtime") {
                put("startedOn", startedOn.toString())
                put("finishedOn", finishedOn.toString())
                put("elapsedMs", Duration.between(startedOn, finishedOn).toMillis())
                put("serviceVersion", "local-stand-in")
                put("clientSdkName", request.getHeader("mb-client-sdk-name"))
                put("clientSdkVersion", request.getHeader("mb-client-sdk-version"))
                put("runnerVersion", request.getHeader("mb-runner-version"))
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(response.toString())
    }

    private fun decodedBase64(source: JsonObject): String? {
        val base64 = (source["base64"] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return null
        val bytes = runCatching { Base64.getDecoder().decode(base64) }.getOrNull() ?: return null
        return base64.takeIf { runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull() != null }
    }

    override fun close() = server.shutdown()
}
