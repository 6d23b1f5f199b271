/*
 * Runs the resource downloader and checker on Robolectric against a local HTTP server that serves
 * the files of the served folder by name. Results land in the cache folder under
 * localFilesPath(FOLDER). The first test serves one file named by the SHA-256 of its bytes and one
 * whose name does not match its content, and lacks a third; it then checks what the downloader
 * caches and what it reports as failed. The second test writes one corrupted file into the cache
 * and checks what the checker reports for each manifest entry.
 */
package com.microblink.blinkidverify.core.capture.resources

import com.microblink.core.utils.localFilesPath
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.servers.ResourceServer

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val served = File(context.filesDir, "served").apply { mkdirs() }
    private val resourceServer = ResourceServer(served)
    // Where both SDKs load the resources from: the checker and downloader must use the same folder.
    private val cache = File(context.localFilesPath(FOLDER))

    @After
    fun stopResourceServer() = resourceServer.close()

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).toHexString()

    @Test
    fun downloadedResourcesAreCachedAndChecked() = runBlocking {
        val model = "model bytes".toByteArray()
        // The server answers a GET for /<name> with the file of that name, so storing the model
        // under its hash lets a request for the expected hash find it.
        File(served, sha256(model)).writeBytes(model)
        // Served under the expected hash but with other bytes, so the download succeeds and the
        // hash check must fail; failed[0].actualHash is then the hash of these bytes.
        File(served, "0badc0de").writeText("other bytes")
        cache.mkdirs()

        val failed = ResourceDownloader().downloadResources(
            listOf(
                ResourceCheckResult("model.rtttl", sha256(model), "file missing"),
                ResourceCheckResult("table.zzip", "0badc0de", "file missing"),
                ResourceCheckResult("absent.zzip", "feedface", "file missing"),
            ),
            context, FOLDER, resourceServer.url,
        )

        assertArrayEquals(model, File(cache, "model.rtttl").readBytes())
        // Only entries that did not end up verified come back, in input order; the model is absent
        // because its bytes hash to the expected value.
        assertEquals(listOf("table.zzip", "absent.zzip"), failed.map { it.fileName })
        assertEquals(sha256("other bytes".toByteArray()), failed[0].actualHash)
        assertTrue(failed[1].actualHash, failed[1].actualHash.startsWith("Download request failed"))
        // One request per entry, the missing one included, so no entry is fetched twice.
        assertEquals(3, resourceServer.requestCount)
    }

    @Test
    fun cachedResourcesAreReportedMissingOrCorrupted() = runBlocking {
        // The first manifest entry is also results[0] below, so the checker must report in
        // manifest order.
        val (corruptedName, corruptedHash) = ResourceManifest.resources.entries.first()
        cache.mkdirs()
        File(cache, corruptedName).writeText("corrupted")

        val results = ResourceChecker.checkCachedResources(context, FOLDER)

        assertEquals(ResourceManifest.resources.keys.toList(), results.map { it.fileName })
        assertEquals(ResourceCheckResult(corruptedName, corruptedHash, sha256("corrupted".toByteArray())), results[0])
        assertTrue(results.drop(1).all { it.actualHash == "file missing" })
    }

    private companion object {
        const val FOLDER = "resources-test"
    }
}
