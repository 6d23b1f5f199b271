/*
 * Checks when PingManager sends pings and how it stores and batches them, against a local ping
 * server that records each accepted POST as its path and the JSON pings it carried. Before each
 * test the DataStore is cleared and PingService is pointed at that server. payload(n) builds a
 * signed payload whose sessionId is s<n>, and pingCounts reduces the record to the last path
 * segment and the number of pings per request.
 */
package com.microblink.core.ping

import androidx.datastore.preferences.core.edit
import com.microblink.core.license.baltazar.getDataStore
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.servers.PingServer

@RunWith(RobolectricTestRunner::class)
class PingManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val pingServer = PingServer()

    @Before
    fun pointAtPingServer() = runBlocking<Unit> {
        getDataStore(context).edit { it.clear() }
        PingService.setPingProxyUrl(pingServer.url)
    }

    @After
    fun stopPingServer() = pingServer.close()

    // The native session signs its pings; a test reads one back from its serialized form.
    private fun payload(n: Int) = Json.decodeFromString(
        SignedPayload.serializer(),
        """{"payload":"cGF5bG9hZA$n","signature":"c2lnbmVk","signatureVersion":"1","extras":{"sessionId":"s$n"}}""",
    )

    private fun pingCounts() = pingServer.received.map { (path, pings) -> path.substringAfterLast('/') to pings.size }

    @Test
    fun videoStreamPingsOncePerSessionAndDirectApiOnEveryCall() = runBlocking {
        val pingManager = PingManager(context)
        pingManager.setExtraValue("mode", "test")
        // Two video stream pings in one session send once and two direct API calls send twice.
        // After terminateSession, a direct-API-on-video-stream ping sends again: four requests of
        // one ping each.
        repeat(2) { pingManager.sendPingIfEligible(PingScanType.VIDEO_STREAM, payload(1)) }
        repeat(2) { pingManager.sendPingIfEligible(PingScanType.DIRECT_API, payload(2)) }
        pingManager.terminateSession()
        pingManager.sendPingIfEligible(PingScanType.DIRECT_API_ON_VIDEO_STREAM, payload(3))

        assertEquals(List(4) { "ping" to 1 }, pingCounts())
        val extras = pingServer.received.map { it.second.single()["extra"]!!.jsonObject }
        assertEquals(listOf("s1", "s2", "s2", "s3"), extras.map { it["sessionId"]!!.jsonPrimitive.content })
        // The extra value set before terminateSession appears on the first three pings only, so
        // terminateSession drops it.
        assertEquals(listOf("test", "test", "test", null), extras.map { it["mode"]?.jsonPrimitive?.content })
    }

    @Test
    fun failedPingsAreStoredAndSentInBatchesWhenTheServerIsBack() = runBlocking {
        val pingManager = PingManager(context)
        // Binding port 0 yields a free port, which is closed again so that every ping to it fails
        // and is stored.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        PingService.setPingProxyUrl("http://127.0.0.1:$closedPort")
        // The first sendStoredPings posts 100 of the 101 stored pings in one ping;multi request,
        // and the second sends the remaining one.
        repeat(101) { pingManager.sendPingIfEligible(PingScanType.DIRECT_API, payload(it)) }

        PingService.setPingProxyUrl(pingServer.url)
        pingManager.sendStoredPings()
        pingManager.sendStoredPings()

        assertEquals(listOf("ping;multi" to 100, "ping;multi" to 1), pingCounts())
        // payload(it) embeds the index, so all 101 payloads differ and a set of 101 shows each
        // stored ping was sent once, none twice.
        assertEquals(101, pingServer.received.flatMap { it.second }.map { it["payload"] }.toSet().size)
    }

    @Test
    fun userIdIsKeptAcrossCalls() = runBlocking {
        val userId = PingManager(context).getUserId()

        // 36 characters is the length of a hyphenated UUID string, and a second PingManager reads
        // the same id, so it outlives one instance.
        assertEquals(36, userId.length)
        assertEquals(userId, PingManager(context).getUserId())
    }
}
