/*
 * Manages a license token that native code creates from a license key, and unlocks it with
 * permission responses from a remote status service. setAndVerifyLicense runs first: it builds the
 * token on processingQueue, checks any proxy URL against the license rights, then calls
 * verifyLicenseToken. verifyLicenseToken and onScanningStarted then choose between a cached server
 * response, a blocking request with one retry, or a background request that only refreshes the
 * cache. BaltazarStorage holds the cached response together with its response and submit times in
 * epoch seconds, and their order decides whether a cached response is still unused.
 */
package com.microblink.core.license

import android.content.Context
import android.util.Log
import android.webkit.URLUtil
import com.microblink.blinkidverify.core.InvalidLicenseKeyException
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import com.microblink.blinkidverify.core.RemoteLicenseCheckException
import com.microblink.blinkidverify.core.license.baltazar.BaltazarService
import com.microblink.core.license.baltazar.BaltazarStorage
import com.microblink.core.ping.PingService
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class LicenseManager(
    private val applicationContext: Context,
    private val processingQueue: ExecutorCoroutineDispatcher
) {
    companion object {
        private const val TAG = "LicenseManager"

        /**
         * Threshold in seconds (three minutes). When less lease time than this remains, a lease
         * extension request is started.
         */
        const val LEASE_EXPIRES_SOON_THRESHOLD_SEC = 180
    }

    /**
     * The accessors are synchronized on this instance because the token is written inside
     * processingQueue and read from IO and caller coroutines. Reading it before
     * setAndVerifyLicense assigns it throws UninitializedPropertyAccessException.
     */
    @get:Synchronized @set:Synchronized
    lateinit var licenseToken: LicenseToken

    /**
     * Holds the last successful server response plus its response and submit timestamps, which
     * haveNewerResponseThanLastSubmit compares.
     */
    private val baltazarStorage = BaltazarStorage(applicationContext)

    /**
     * Runs after the property initializers above and before any external function can be called on
     * this instance, so the native methods below are always bound.
     */
    init {
        // Ensure the native library is loaded
        NativeLibraryLoader.ensureNativeLibraryLoaded()
    }

    /**
     * Handle to the latest background request. Each new request replaces it, and onScanningStarted
     * checks isActive to avoid duplicate requests or to await a pending one.
     */
    private var backgroundJobResult: Deferred<Result<BaltazarService.Companion.BaltazarResponse>>? = null

    // Native methods

    internal external fun nativeInitializeWithLicenseeReturnTokenPointer(context: Context, licenseKey: String, licensee: String): Long
    /**
     * Both initializers return a native token pointer, which is turned into licenseToken through
     * LicenseToken.fromNativeLicenseTokenPointer.
     */
    internal external fun nativeInitializeReturnTokenPointer(context: Context, licenseKey: String): Long
    private external fun nativeSubmitServerPermission(response: String): Int
    private external fun nativeGetLicenseTokenPointer(): Long
    private external fun nativeGetLicenseTokenState(): Int

    // LicenseManager method implementations

    // does Baltazar request, retries if request fails
    // rethrows the failure if it cannot retry
    internal suspend fun doBaltazarRequest(canRetry: Boolean): BaltazarService.Companion.BaltazarResponse {
        // The request is built from the current licenseToken fields plus this app's package name,
        // so licenseToken must already be set.
        val result = runCatching {
            val request = BaltazarService.Companion.BaltazarRequest(
                licenseToken.product.name,
                licenseToken.buildVersion,
                licenseToken.licenseId,
                licenseToken.licensee,
                licenseToken.applicationIds,
                applicationContext.packageName)
            BaltazarService.baltazarCheckStatus(request)
        }
        // At most two attempts: the first call passes canRetry=true and retries with false; a
        // second failure rethrows its exception to the caller.
        return result.getOrElse { exception ->
            if (canRetry) {
                doBaltazarRequest(false)
            } else {
                throw exception
            }
        }
    }


    // does a Baltazar request, checks the response, and retries once (upon failure)
    internal suspend fun doBaltazarRequestAndCheckResponse(canRetry: Boolean){
        // Three outcomes: a network failure, an unsuccessful response, or a successful response
        // whose unlocked token still has a recoverable issue. Each one retries once through
        // recursion with canRetry=false, so at most two requests are made.
        val result = runCatching {
            val request = BaltazarService.Companion.BaltazarRequest(
                        licenseToken.product.name,
                        licenseToken.buildVersion,
                        licenseToken.licenseId,
                        licenseToken.licensee,
                        licenseToken.applicationIds,
                        applicationContext.packageName)
            BaltazarService.baltazarCheckStatus(request)
        }

        if (result.isSuccess) {
            val baltazarResponse: BaltazarService.Companion.BaltazarResponse  = result.getOrThrow()
            if (baltazarResponse.isSuccess()) {
                // store Baltazar response to cache
                storeBaltazarResponseToCache(baltazarResponse)

                // Submits the response JSON to native code, which replaces licenseToken and may
                // attach an issue.
                unlockLicenseToken(baltazarResponse.jsonString!!)

                // The recoverable issue is read from the token produced by the unlock just above.
                // Without a retry left, the issue name is thrown as InvalidLicenseKeyException.
                if (licenseToken.hasRecoverableIssue()) {
                    if (canRetry) {
                        doBaltazarRequestAndCheckResponse(false)
                    } else {
                        handleLicenseError(licenseToken.permissionInfo.issue!!.name)
                    }
                }
                return
            } else {
                if (canRetry) {
                    doBaltazarRequestAndCheckResponse(false)
                    return
                } else {
                    throw RemoteLicenseCheckException("Unable to do remote licence check.")
                }
            }
        } else {
            Log.e(TAG, "Baltazar request failed")
            if (canRetry) {
                doBaltazarRequestAndCheckResponse(false)
                return
            } else {
                throw RemoteLicenseCheckException("Network error.")
            }
        }
    }

    // does Baltazar request and stores the server response to cache, does not set license token
    private fun doBaltazarRequestInBackgroundAndStoreResponse() {
        // Starts a new scope on Dispatchers.IO that is not tied to the caller. runCatching keeps
        // request failures inside the Result, so awaiting the Deferred does not throw them. Only
        // the cache is updated; licenseToken stays unchanged.
        backgroundJobResult = CoroutineScope(Dispatchers.IO).async {
            val result = runCatching { doBaltazarRequest(true) }
            result.onSuccess { storeBaltazarResponseToCache(it) }
            if (result.isFailure) {
                Log.e(TAG, "Baltazar background request fail")
            }
            result
        }
    }

    // submits the server permission to native code, stores the submit time and refreshes the license token
    private suspend fun unlockLicenseToken(baltazarResponse: String) {
        withContext(processingQueue) {
            // Must run on processingQueue, the same dispatcher as native initialization, so native
            // token calls are not interleaved.
            val resultMessage: Int = nativeSubmitServerPermission(baltazarResponse)
            // The submit time in epoch seconds is later compared with the cached response time to
            // tell whether the cached response has already been applied.
            val submitTimeLong = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            baltazarStorage.storeBaltazarServerSubmitTime(submitTimeLong)

            var issue: LicenseToken.Issue? = null
            // -1 means native code reported no issue; any other status is mapped through
            // LicenseToken.Issue.fromStatus.
            if (resultMessage != -1) {
                issue = LicenseToken.Issue.fromStatus(resultMessage)
            }
            val licenseTokenPtr = nativeGetLicenseTokenPointer()
            licenseToken = LicenseToken.fromNativeLicenseTokenPointer(licenseTokenPtr, issue)
        }
    }

    private fun isLicenseExpirySoon(): Boolean {
        // For example, with 100 seconds left, 100 < 180 returns true.
        return leaseTimeLeftSeconds() < LEASE_EXPIRES_SOON_THRESHOLD_SEC
    }

    private suspend fun haveNewerResponseThanLastSubmit(): Boolean {
        val lastServerResponseSeconds: Long = baltazarStorage.getLastServerResponseTime()
        val lastServerSubmitSeconds: Long = baltazarStorage.getLastServerSubmitTime()
        // For example, a response at 1000 and a submit at 990 gives true: the cached response
        // arrived after the last submit and has not been applied yet. Equal times give false.
        return lastServerResponseSeconds > lastServerSubmitSeconds
    }

    /**
     * The Nothing return type lets callers use this as a branch inside when expressions. A null
     * error falls back to a generic message.
     */
    internal fun handleLicenseError(error: String?): Nothing {
        throw InvalidLicenseKeyException(if (error != null) {
            error
        } else {
            "Invalid license key exception"
        })
    }

    private fun leaseTimeLeftSeconds(): Long {
        val currentTimeMilliseconds = System.currentTimeMillis()
        // leaseTimeLeft is used here as an absolute expiry instant in epoch seconds. An expiry of
        // 1_000_100 at now 1_000_000 leaves 100 seconds; a negative result means the lease has
        // passed.
        val expiryTimeSeconds = licenseToken.permissionInfo.leaseTimeLeft
        return expiryTimeSeconds - TimeUnit.MILLISECONDS.toSeconds(currentTimeMilliseconds)
    }

    private suspend fun storeBaltazarResponseToCache(baltazarResponse: BaltazarService.Companion.BaltazarResponse) {
        // Only successful responses are cached, so a failed response never replaces a usable
        // cached one.
        if (!baltazarResponse.isSuccess()) {
            return
        }
        val baltazarResponseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        baltazarStorage.storeBaltazarServerResponseTime(baltazarResponseTime)
        baltazarStorage.storeBaltazarResponse(baltazarResponse.jsonString!!)
    }

    private fun getLicenseTokenState(): LicenseState {
        val stateOrdinal = nativeGetLicenseTokenState()
        // Native code must return a valid ordinal of LicenseState; any other value throws
        // ArrayIndexOutOfBoundsException.
        return LicenseState.entries.toTypedArray()[stateOrdinal]
    }

    suspend fun refreshBaltazarToken() {
        // Performs a blocking request on IO with one retry and throws the same exceptions as
        // doBaltazarRequestAndCheckResponse.
        withContext(Dispatchers.IO) {
            doBaltazarRequestAndCheckResponse(true)
        }
    }

    // verifies the set license token and unlocks it with a cached or fresh server response if needed
    suspend fun verifyLicenseToken() {
        var serverResponseJson: String?
        if (!this::licenseToken.isInitialized) {
            handleLicenseError("License unlock failed")
        }

        when (licenseToken.status.licenseState) {
            LicenseState.Invalid -> handleLicenseError(licenseToken.status.error)

            LicenseState.Valid -> { // start another Baltazar request to extend token lease time if needed
                if (licenseToken.isOnline && isLicenseExpirySoon()) {
                    doBaltazarRequestInBackgroundAndStoreResponse()
                }
            }

            LicenseState.RequiresServerPermission -> { // try to use cached response first
                serverResponseJson = baltazarStorage.getLastServerResponse()
                serverResponseJson?.let { unlockLicenseToken(it) }
                // A cached response that still leaves an issue on the token, or no cached response
                // at all, leads to a fresh request with one retry.
                if (serverResponseJson == null || licenseToken.permissionInfo.issue != null) {
                    withContext(Dispatchers.IO) {
                        doBaltazarRequestAndCheckResponse(true)
                    }
                } else {
                    // if the token is valid use cached response and check expiry time and update response
                    // if needed
                    if (isLicenseExpirySoon()) {
                        doBaltazarRequestInBackgroundAndStoreResponse()
                    }
                }
            }
        }
    }

    // called upon beginning of scanning
    suspend fun onScanningStarted() {
        // Branches on the state reported by native code rather than licenseToken.status. The
        // Invalid branch still reads licenseToken, so a license must have been set first.
        var serverResponseJson: String?
        when (getLicenseTokenState()) {
            // if initial unlock attempt failed we throw error from onScanningStarted method
            LicenseState.Invalid -> handleLicenseError(licenseToken.status.error)
            LicenseState.Valid -> { // start another Baltazar request to extend token lease time if needed
                if (licenseToken.isOnline && isLicenseExpirySoon()) {
                    Log.i(TAG, "License expiry soon")
                    // A request is already in flight, so no duplicate is started.
                    if (backgroundJobResult?.isActive == true) {
                        return
                    }

                    serverResponseJson = baltazarStorage.getLastServerResponse()
                    // If the cache is empty or was already submitted, a background request is
                    // started and scanning goes on with the current token. Otherwise the unused
                    // cached response is applied, and execution falls through to the final
                    // validity check.
                    if (!haveNewerResponseThanLastSubmit() || serverResponseJson == null) {
                        doBaltazarRequestInBackgroundAndStoreResponse()
                        return
                    } else { // unlock with fresh response
                        unlockLicenseToken(serverResponseJson)
                    }
                } else {
                    return
                }
            }
            LicenseState.RequiresServerPermission -> { // check if the previous remote call is finished
                if (backgroundJobResult?.isActive == true) {
                    // Waits for the pending request. A failure is rethrown as
                    // RemoteLicenseCheckException, and takeIf yields null for an unsuccessful
                    // response, which produces the fallback exception. A successful response
                    // unlocks the token, and any remaining issue is thrown by name.
                    backgroundJobResult!!.await()
                        .getOrElse { e -> throw RemoteLicenseCheckException(e.message!!) }
                        .takeIf {
                            it.isSuccess().also { isSuccess ->
                                if (isSuccess) {
                                    unlockLicenseToken(it.jsonString!!)
                                    if (licenseToken.permissionInfo.issue != null) {
                                        throw RemoteLicenseCheckException(licenseToken.permissionInfo.issue!!.name)
                                    }
                                }
                            }
                        }  ?: throw RemoteLicenseCheckException("Unable to do remote licence check.")
                    return
                } else {
                    // the remote call is not active, use the last cached response
                    serverResponseJson = baltazarStorage.getLastServerResponse()
                    if (serverResponseJson != null) {
                        // The cached response was already submitted and did not lead to a valid
                        // token, so resubmitting it is refused.
                        if (!haveNewerResponseThanLastSubmit()) {
                            throw RemoteLicenseCheckException("Unable to do remote licence check.")
                        }
                        unlockLicenseToken(serverResponseJson)
                    } else {
                        // No cached response and no pending request: this returns without making
                        // any request.
                        return
                    }
                }
            }
        }

        // Reached only after a cached response was unlocked above. A valid token may need a
        // background extension; otherwise a blocking request with retry follows.
        if(licenseToken.status.licenseState == LicenseState.Valid) {
            if (isLicenseExpirySoon()) {
                doBaltazarRequestInBackgroundAndStoreResponse()
            }
            return
        }

        withContext(Dispatchers.IO) {
            doBaltazarRequestAndCheckResponse(true)
        }
    }

    /**
     * Sets and verifies the provided license key.
     *
     * @param licenseKey The license key to be set.
     * @param licensee The licensee of the license key (platform-specific)
     * @param microblinkProxyUrl Optional URL used to proxy requests to Microblink servers.
     *
     * @throws InvalidLicenseKeyException if the license key is invalid or the license doesn't permit the usage of the provided proxy URL.
     * @throws IllegalArgumentException if provided proxy URL is not valid.
     * @throws RemoteLicenseCheckException if a remote license check fails.
     */
    suspend fun setAndVerifyLicense(
        licenseKey: String,
        licensee: String?,
        microblinkProxyUrl: String?
    ) {
        // Native initialization runs on processingQueue, the same dispatcher used by
        // unlockLicenseToken, so all native token calls are serialized.
        withContext(processingQueue) {
            val microblinkPtr: Long = if(licensee != null) {
                nativeInitializeWithLicenseeReturnTokenPointer(applicationContext, licenseKey, licensee)
            } else {
                nativeInitializeReturnTokenPointer(applicationContext, licenseKey)
            }
            licenseToken = LicenseToken.fromNativeLicenseTokenPointer(microblinkPtr)
            // Without a proxy URL, all proxy checks are skipped; verifyLicenseToken still runs
            // after this block.
            microblinkProxyUrl ?: return@withContext

            // Using a proxy needs at least one proxy right, either for license checks or for ping.
            if (!(licenseToken.licenseRights.allowBaltazarProxy || licenseToken.licenseRights.allowPingProxy)) {
                handleLicenseError("Microblink proxy URL is set but your license doesn't permit proxy usage. Check your license.")
            }

            if (!(licenseToken.licenseRights.hasPing || licenseToken.isOnline)) {
                handleLicenseError("Microblink proxy URL is set but cannot be used because ping and online license check are disabled in your license. Check your license.")
            }

            try {
                // The URL constructor throws for malformed input or an unknown protocol; only this
                // validation is needed, and the instance itself is discarded.
                URL(microblinkProxyUrl)
            } catch (ex: Exception) {
                throw IllegalArgumentException("Failed to create URL instance for provided Microblink proxy URL " +
                        "\"$microblinkProxyUrl\". Expected format: https://your-proxy.com or https://your-proxy.com/")
            }

            // URL validation for HTTPS
            if (!URLUtil.isHttpsUrl(microblinkProxyUrl)) {
                throw IllegalArgumentException("Proxy URL validation failed for \"$microblinkProxyUrl\"" +
                        ": HTTPS protocol must be used. Expected format: https://your-proxy.com or " +
                        "https://your-proxy.com/")
            }

            // Each service receives the proxy only if its own right allows it, so one URL may be
            // applied to just one of the two services.
            if (licenseToken.licenseRights.allowBaltazarProxy) {
                BaltazarService.setBaltazarProxyUrl(microblinkProxyUrl)
            }

            if (licenseToken.licenseRights.allowPingProxy) {
                PingService.setPingProxyUrl(microblinkProxyUrl)
            }
        }

        // Runs outside processingQueue, so verification requests never block the native processing
        // queue.
        verifyLicenseToken()
    }
}
