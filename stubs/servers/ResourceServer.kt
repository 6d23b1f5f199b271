// Stand-in for the resource server that ResourceDownloader fetches from (`<resourceDownloadUrl>/<expected hash>`). A local
// HTTP server on 127.0.0.1 with an ephemeral port that serves the files of one folder by name; 404 for what it lacks.
package stubs.servers

import java.io.Closeable
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class ResourceServer(private val folder: File) : Closeable {
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val name = request.requestUrl?.pathSegments?.singleOrNull().orEmpty()
                val file = File(folder, name)
                return if (request.method == "GET" && name.isNotEmpty() && file.isFile) {
                    MockResponse().setBody(Buffer().write(file.readBytes()))
                } else {
                    MockResponse().setResponseCode(404)
                }
            }
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The URL to give as resourceDownloadUrl. */
    val url = "http://127.0.0.1:${server.port}"
    val requestCount get() = server.requestCount

    override fun close() = server.shutdown()
}
