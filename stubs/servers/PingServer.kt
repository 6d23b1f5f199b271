// Stand-in for the ping server that PingService posts to, reached through PingService.setPingProxyUrl(url). A local HTTP
// server on 127.0.0.1 with an ephemeral port: it accepts `api/v2/ping` (one ping) and `api/v2/ping;multi` (an array of
// pings), keeps the pings it parsed and answers 201; a body that is not pings gets 400.
package stubs.servers

import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class PingServer : Closeable {
    /** Each accepted request: its path and the pings it carried. */
    val received = CopyOnWriteArrayList<Pair<String, List<JsonObject>>>()

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The base URL to give to PingService.setPingProxyUrl. */
    val url = "http://127.0.0.1:${server.port}/"

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath
        val body = runCatching { Json.parseToJsonElement(request.body.readUtf8()) }.getOrNull()
        val pings = when (path) {
            "/api/v2/ping" -> listOf(body)
            "/api/v2/ping;multi" -> body as? JsonArray ?: listOf(null)
            else -> return MockResponse().setResponseCode(404)
        }
        if (request.method != "POST" || !pings.all(::isPing)) return MockResponse().setResponseCode(400)
        received += path to pings.map { it as JsonObject }
        return MockResponse().setResponseCode(201)
    }

    private fun isPing(element: Any?) = element is JsonObject &&
        listOf("payload", "signature", "signatureVersion").all { (element[it] as? JsonPrimitive)?.isString == true }

    override fun close() = server.shutdown()
}
