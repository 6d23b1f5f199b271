package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.resources.ResourceManifest
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.servers.ResourceServer

@RunWith(RobolectricTestRunner::class)
class BlinkIdVerifySdkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val resourceServer = ResourceServer(File(context.filesDir, "served").apply { mkdirs() })

    @After
    fun stopResourceServer() = resourceServer.close()

    private fun initialize(downloadResources: Boolean) = runBlocking {
        BlinkIdVerifySdk.initializeSdk(
            context,
            BlinkIdVerifySdkSettings("dmVyaWZ5LXNkay1rZXk=", downloadResources = downloadResources, resourceDownloadUrl = resourceServer.url),
        )
    }

    @Test
    fun initializationStopsAtResourcesThatNoServerCanSupply() {
        repeat(2) { attempt ->
            val error = initialize(downloadResources = true).exceptionOrNull()

            assertTrue(error is ResourceDownloadException)
            assertEquals(ResourceManifest.resources.keys.toList(), error!!.message!!.lines().dropLast(1).map { it.substringBefore(' ') })
            assertNull(BlinkIdVerifySdk.sdkInstance)
            assertEquals((attempt + 1) * ResourceManifest.resources.size, resourceServer.requestCount)
        }
    }

    @Test
    fun bundledAssetsAreChecked() {
        val error = initialize(downloadResources = false).exceptionOrNull()

        assertTrue(error is CorruptedAssetsException)
        assertTrue(error!!.message!!.lines().dropLast(1).all { it.endsWith("but actual is 'file missing'") })
        assertEquals(0, resourceServer.requestCount)
        assertNull(BlinkIdVerifySdk.sdkInstance)
    }
}
