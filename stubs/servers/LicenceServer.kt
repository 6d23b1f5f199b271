// Stand-in for the licence server that BaltazarService asks for server permission, reached through
// BaltazarService.setBaltazarProxyUrl(url). A local HTTP server on 127.0.0.1 with an ephemeral port that always refuses:
// every request gets 403 with the reason, and nothing it answers can unlock a licence.
package stubs.servers

import java.io.Closeable
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class LicenceServer : Closeable {
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(403)
                .setHeader("Content-Type", "application/json")
                .setBody("""{"status":"refused","reason":"this licence server grants no permission"}""")
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The base URL to give to BaltazarService.setBaltazarProxyUrl. */
    val url = "http://127.0.0.1:${server.port}/"
    val requestCount get() = server.requestCount

    /** The body of the next request received, as text. */
    fun takeRequestBody(): String = server.takeRequest().body.readUtf8()

    override fun close() = server.shutdown()
}
