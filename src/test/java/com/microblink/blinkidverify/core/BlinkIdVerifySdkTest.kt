/*
 * Repeats the resource checks of the scanning SDK's test for BlinkIdVerifySdk and adds one for
 * concurrent initialization. In that test, a second call waiting behind a first call that holds
 * the lock can be cancelled by its caller, and the first call then fails on its own timeouts.
 */
package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.resources.ResourceManifest
import com.microblink.core.network.RequestTimeout
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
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
            // Every attempt requests each manifest resource again, so the count is the manifest
            // size after the first attempt and twice it after the second.
            assertEquals((attempt + 1) * ResourceManifest.resources.size, resourceServer.requestCount)
        }
    }

    @Test
    fun bundledAssetsAreChecked() {
        val error = initialize(downloadResources = false).exceptionOrNull()

        assertTrue(error is CorruptedAssetsException)
        // With downloads off, every bundled asset is reported as missing and no request is made.
        assertTrue(error!!.message!!.lines().dropLast(1).all { it.endsWith("but actual is 'file missing'") })
        assertEquals(0, resourceServer.requestCount)
        assertNull(BlinkIdVerifySdk.sdkInstance)
    }

    @Test
    fun aCallerCancelledWhileWaitingForAnotherInitializationIsCancelledCleanly() = runBlocking {
        // The socket accepts connections but never writes anything, so a download from it can end
        // only through the one-second request timeouts.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { silentServer ->
            val settings = BlinkIdVerifySdkSettings(
                "dmVyaWZ5LXNkay1rZXk=",
                resourceDownloadUrl = "http://127.0.0.1:${silentServer.localPort}",
                resourceRequestTimeout = RequestTimeout(1_000, 1_000, 1_000),
            )
            // The first initialization runs on the IO dispatcher, which leaves the runBlocking
            // thread free to make the second call.
            val first = async(Dispatchers.IO) { BlinkIdVerifySdk.initializeSdk(context, settings) }
            // The first call holds the lock once its download has connected.
            silentServer.accept().use {
                // The second call must wait behind the first; withTimeoutOrNull cancels it after
                // 100 ms and yields null, which shows that the waiting caller can give up instead
                // of blocking.
                assertNull(withTimeoutOrNull(100) { BlinkIdVerifySdk.initializeSdk(context, settings) })
            }
            // Once the accepted connection is closed or times out, the first call ends with a
            // failure rather than hanging.
            assertTrue(first.await().isFailure)
        }
    }
}
