/*
 * Checks license verification against a local licence server that answers every request with 403,
 * so no key can gain server permission. Before each test the DataStore is cleared and
 * BaltazarService is pointed at that server, so no cached response or submit time from another
 * test leaks in. After each test the server and the single-thread processing dispatcher are
 * closed. Tests read both the thrown exception and licenseManager.licenseToken, and count server
 * requests to tell local refusals from remote ones.
 */
package com.microblink.core.license

import androidx.datastore.preferences.core.edit
import com.microblink.blinkidverify.core.InvalidLicenseKeyException
import com.microblink.blinkidverify.core.RemoteLicenseCheckException
import com.microblink.blinkidverify.core.license.baltazar.BaltazarService
import com.microblink.core.license.baltazar.BaltazarStorage
import com.microblink.core.license.baltazar.getDataStore
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.servers.LicenceServer

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val processingQueue = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val licenceServer = LicenceServer()
    private val licenseManager = LicenseManager(context, processingQueue)

    @Before
    fun pointAtLicenceServer() = runBlocking<Unit> {
        getDataStore(context).edit { it.clear() }
        // The proxy URL is set through a call on the BaltazarService object itself, not on an
        // instance, so it is set again before every test.
        BaltazarService.setBaltazarProxyUrl(licenceServer.url)
    }

    @After
    fun stop() {
        licenceServer.close()
        processingQueue.close()
    }

    private fun verify(key: String, proxyUrl: String? = null) = runBlocking {
        licenseManager.setAndVerifyLicense(key, "licensee", proxyUrl)
    }

    @Test
    fun keyNeedingServerPermissionIsRefusedAfterOneRetry() {
        // KEY passes local checks but needs server permission; the refused request is retried
        // once, hence the count of 2.
        val error = assertThrows(RemoteLicenseCheckException::class.java) { verify(KEY) }

        assertEquals("Unable to do remote licence check.", error.message)
        assertEquals(LicenseState.RequiresServerPermission, licenseManager.licenseToken.status.licenseState)
        assertEquals(2, licenceServer.requestCount)
        // takeRequest gives the earliest recorded request, so these checks apply to the first
        // attempt's body.
        val request = licenceServer.takeRequestBody()
        assertTrue(request, request.contains("\"licenseId\":\"${licenseManager.licenseToken.licenseId}\""))
        assertTrue(request, request.contains("\"packageName\":\"${context.packageName}\""))
    }

    @Test
    fun malformedKeyIsInvalid() {
        // A malformed key is refused locally: no request is made, and the exception carries the
        // same error text the token reports.
        val error = assertThrows(InvalidLicenseKeyException::class.java) { verify("not a key!") }

        assertEquals(licenseManager.licenseToken.status.error, error.message)
        assertEquals(LicenseState.Invalid, licenseManager.licenseToken.status.licenseState)
        assertEquals(0, licenceServer.requestCount)
    }

    @Test
    fun proxyUrlNeedsALicenceRight() {
        // A proxy the licence does not permit fails before any request, with
        // InvalidLicenseKeyException rather than a remote error.
        val error = assertThrows(InvalidLicenseKeyException::class.java) { verify(KEY, "https://proxy.invalid/") }

        assertTrue(error.message!!.contains("doesn't permit proxy usage"))
        assertEquals(0, licenceServer.requestCount)
    }

    @Test
    fun cachedServerResponseIsSubmittedBeforeAnyRequest() {
        val storage = BaltazarStorage(context)
        // A stored response with server time 1 is submitted before the server is asked; its lease
        // cannot pass signature verification.
        runBlocking {
            storage.storeBaltazarResponse("{\"lease\":\"cached\"}")
            storage.storeBaltazarServerResponseTime(1)
        }

        assertThrows(RemoteLicenseCheckException::class.java) { verify(KEY) }

        assertEquals(LicenseToken.Issue.PayloadSignatureVerificationFailed, licenseManager.licenseToken.permissionInfo.issue)
        // The last submit time moves past the stored 1, so the cached response was submitted; the
        // two requests are then the refused call and its retry.
        assertTrue(runBlocking { storage.getLastServerSubmitTime() } > 1)
        assertEquals(2, licenceServer.requestCount)
        // the cached response was already submitted, so scanning cannot start on it again
        assertThrows(RemoteLicenseCheckException::class.java) { runBlocking { licenseManager.onScanningStarted() } }
    }

    private companion object {
        const val KEY = "c3RhbmQtaW4gdGVzdCBrZXk="
    }
}
