/*
 * Manages the license token: it creates the token from a key through native calls, then uses the
 * token's state to decide whether the token can be used as is, unlocked with a cached server
 * response, or needs a remote status check through BaltazarService. Native work runs on
 * processingQueue and network work on Dispatchers.IO. Successful responses are cached in
 * BaltazarStorage with the time they arrived, and each submit records its own time, so later calls
 * can tell whether the cache is newer than what was last applied. setAndVerifyLicense must run
 * first, because reading licenseToken throws until a token is assigned.
 */
package com.microblink.blinkidverify.core.license

import android.content.Context
import android.util.Log
import com.microblink.blinkidverify.core.InvalidLicenseKeyException
import com.microblink.blinkidverify.core.RemoteLicenseCheckException
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import com.microblink.blinkidverify.core.license.baltazar.BaltazarService
import com.microblink.blinkidverify.core.license.baltazar.BaltazarService.Companion.BaltazarRequest
import com.microblink.blinkidverify.core.license.baltazar.BaltazarService.Companion.BaltazarResponse
import com.microblink.blinkidverify.core.license.baltazar.BaltazarStorage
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

    /**
     * Stays null until setAndVerifyLicense assigns a token built from a native pointer.
     */
    private var licenseTokenOrNull: LicenseToken? = null
    var licenseToken: LicenseToken
        /**
         * Both accessors synchronize on this instance, so a token written on processingQueue is
         * visible to coroutines on IO threads, and reading before assignment throws.
         */
        @Synchronized get() = licenseTokenOrNull ?: throw UninitializedPropertyAccessException("licenseToken")
        @Synchronized set(value) { licenseTokenOrNull = value }

    /**
     * Holds the latest background refresh so onScanningStarted can await it; starting a new one
     * overwrites the reference without cancelling the old job.
     */
    private var backgroundJobResult: Deferred<Result<BaltazarResponse>>? = null

    private val baltazarStorage = BaltazarStorage(applicationContext)

    init {
        // The library must be loaded before any of the external functions below are called.
        NativeLibraryLoader.ensureNativeLibraryLoaded()
    }

    private external fun nativeInitializeWithLicenseeReturnTokenPointer(
        context: Context,
        licenseKey: String,
        licensee: String?
    ): Long

    private external fun nativeInitializeReturnTokenPointer(
        context: Context,
        licenseKey: String
    ): Long

    private external fun nativeSubmitServerPermission(
        response: String?,
    ): Int

    private external fun nativeGetLicenseTokenPointer(): Long

    private external fun nativeGetLicenseTokenState(): Int

    /**
     * Makes at most two attempts: if the first throws and canRetry is true, it calls itself once
     * with false, and a second failure propagates to the caller. A response that arrives but is
     * not isSuccess is returned unchanged for the caller to judge.
     */
    private suspend fun doBaltazarRequest(canRetry: Boolean): BaltazarResponse {
        return runCatching {
            BaltazarService.baltazarCheckStatus(
                BaltazarRequest(
                    licenseToken.product.name,
                    licenseToken.buildVersion,
                    licenseToken.licenseId,
                    licenseToken.licensee,
                    licenseToken.applicationIds,
                    applicationContext.packageName
                )
            )
        }.getOrElse { exception ->
            if (!canRetry) throw exception
            else doBaltazarRequest(false)

        }
    }

    /**
     * Blocking remote check with one retry for each failure kind. A network failure or an
     * unsuccessful response on the first attempt retries once, and on the second attempt it throws
     * RemoteLicenseCheckException. A successful response is cached, submitted to the native side,
     * and checked for a recoverable issue.
     */
    private suspend fun doBaltazarRequestAndCheckResponse(canRetry: Boolean) {
        val result = runCatching {
            BaltazarService.baltazarCheckStatus(
                BaltazarRequest(
                    licenseToken.product.name,
                    licenseToken.buildVersion,
                    licenseToken.licenseId,
                    licenseToken.licensee,
                    licenseToken.applicationIds,
                    applicationContext.packageName
                )
            )
        }

        if (result.isFailure) {
            Log.e(TAG, "Baltazar request failed")
            if (!canRetry) {
                throw RemoteLicenseCheckException("Network error.")
            } else {
                doBaltazarRequestAndCheckResponse(false)
                // Returning here keeps getOrThrow below from rethrowing the failed first result
                // after the retry has finished.
                return
            }
        }
        val baltazarResponse = result.getOrThrow()

        if (!baltazarResponse.isSuccess()) {
            if (!canRetry) throw RemoteLicenseCheckException("Unable to do remote licence check.")
            else return doBaltazarRequestAndCheckResponse(false)
        }

        // Caching comes before unlocking, so the response stays stored even if the unlock then
        // leaves an issue and this call throws.
        storeBaltazarResponseToCache(baltazarResponse)
        unlockLicenseToken(baltazarResponse.jsonString!!)
        if (licenseToken.hasRecoverableIssue()) {
            // On the retry path a remaining issue becomes an InvalidLicenseKeyException named
            // after the issue.
            if (canRetry) doBaltazarRequestAndCheckResponse(false)
            else handleLicenseError(licenseToken.permissionInfo.issue!!.name)
        }
    }

    /**
     * Never throws to the caller: failures are captured in the Result and logged, and only
     * successful responses are cached. The token itself is not unlocked here; onScanningStarted
     * later applies the awaited or cached result.
     */
    private fun doBaltazarRequestInBackgroundAndStoreResponse() {
        backgroundJobResult = CoroutineScope(Dispatchers.IO).async {
            return@async kotlin.runCatching {
                doBaltazarRequest(true)
            }.also {
                if (it.isSuccess) storeBaltazarResponseToCache(it.getOrThrow())
                else Log.e(TAG, "Baltazar background request fail")
            }
        }
    }

    /**
     * Records the submit time in seconds so haveNewerResponseThanLastSubmit can compare it with
     * the cache time. A status of -1 gives a null issue, and any other status is mapped through
     * Issue.fromStatus.
     */
    private suspend fun unlockLicenseToken(permission: String) = withContext(processingQueue) {
        val status = nativeSubmitServerPermission(permission)
        baltazarStorage.storeBaltazarServerSubmitTime(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
        val issue = status.takeIf { it != -1 }?.let { LicenseToken.Issue.fromStatus(it) }
        licenseToken = LicenseToken.fromNativeLicenseTokenPointer(
            nativeGetLicenseTokenPointer(),
            issue
        )
    }

    /**
     * Treats leaseTimeLeft as an absolute time in seconds: with leaseTimeLeft 1000 and the current
     * time 900, it returns 100. The result is negative once that time has passed.
     */
    private fun leaseTimeLeftSeconds(): Long {
        val currentSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        return licenseToken.permissionInfo.leaseTimeLeft - currentSeconds
    }

    private fun isLicenseExpirySoon(): Boolean {
        // Example: 100 seconds left is below 180, so the license counts as expiring soon.
        return leaseTimeLeftSeconds() < LEASE_EXPIRES_SOON_THRESHOLD_SEC
    }

    private suspend fun haveNewerResponseThanLastSubmit(): Boolean {
        val lastServerResponse = baltazarStorage.getLastServerResponseTime()
        val lastSubmit = baltazarStorage.getLastServerSubmitTime()
        // Both values are in seconds and the comparison is strict, so a response received in the
        // same second as the last submit does not count as newer.
        return lastServerResponse > lastSubmit
    }

    private suspend fun storeBaltazarResponseToCache(baltazarResponse: BaltazarResponse) {
        // Unsuccessful responses are never cached, so the cache only ever holds responses that
        // passed isSuccess.
        if (baltazarResponse.isSuccess()) {
            baltazarStorage.storeBaltazarServerResponseTime(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())) // current time in seconds
            baltazarStorage.storeBaltazarResponse(baltazarResponse.jsonString!!)
        }
    }

    /**
     * Returning Nothing lets callers use it after an elvis operator and as a when branch.
     */
    private fun handleLicenseError(error: String?): Nothing {
        throw InvalidLicenseKeyException(error ?: "Invalid license key exception")
    }

    suspend fun refreshBaltazarToken() = withContext(Dispatchers.IO) {
        doBaltazarRequestAndCheckResponse(true)
    }

    /**
     * Invalid throws. Valid returns at once, starting a background refresh only for online tokens
     * near expiry. RequiresServerPermission first tries the cached response and falls back to the
     * blocking remote check.
     */
    suspend fun verifyLicenseToken() {
        licenseTokenOrNull ?: handleLicenseError("License unlock failed")
        var baltazarResponse: String? = null
        when (licenseToken.status.licenseState) {
            LicenseState.Invalid -> {
                handleLicenseError(licenseToken.status.error)
            }

            LicenseState.Valid -> {
                if (licenseToken.isOnline() && isLicenseExpirySoon()) {
                    doBaltazarRequestInBackgroundAndStoreResponse()
                }
                return
            }

            LicenseState.RequiresServerPermission -> {
                baltazarResponse = baltazarStorage.getLastServerResponse()
            }
        }

        // Reached only in the RequiresServerPermission case. If the cache is empty or unlocking
        // leaves an issue, control goes on to the remote check.
        val availableResponse = baltazarResponse
        if (availableResponse != null) {
            unlockLicenseToken(availableResponse)

            if (licenseToken.permissionInfo.issue == null) {
                if (isLicenseExpirySoon()) {
                    doBaltazarRequestInBackgroundAndStoreResponse()
                }
                return
            }
        }

        withContext(Dispatchers.IO) {
            doBaltazarRequestAndCheckResponse(true)
        }
    }

    suspend fun onScanningStarted() {
        // The state is read directly from the native layer, not from the cached licenseToken.
        when (getLicenseTokenState()) {
            LicenseState.Valid -> {
                if (licenseToken.isOnline() && isLicenseExpirySoon()) {
                    Log.i(TAG, "License expiry soon")
                    // Skips starting a second refresh while one is still running.
                    if (backgroundJobResult?.isActive != true) {
                        val response = baltazarStorage.getLastServerResponse()
                        // A cached response no newer than the last submit has already been
                        // applied, so a fresh request is started in its place.
                        if (!haveNewerResponseThanLastSubmit() || response == null) {
                            doBaltazarRequestInBackgroundAndStoreResponse()
                        } else {
                            unlockLicenseToken(response)
                            if (licenseToken.status.licenseState == LicenseState.Valid) {
                                if (isLicenseExpirySoon()) {
                                    doBaltazarRequestInBackgroundAndStoreResponse()
                                }
                                return
                            }

                            withContext(Dispatchers.IO) {
                                doBaltazarRequestAndCheckResponse(true)
                            }
                        }
                    }
                }
            }

            LicenseState.Invalid -> {
                handleLicenseError(licenseToken.status.error)
            }

            LicenseState.RequiresServerPermission -> {
                // Waits for the running background refresh and turns its failure, an unsuccessful
                // response, or a remaining issue into RemoteLicenseCheckException.
                if (backgroundJobResult?.isActive == true) {
                    val result = backgroundJobResult!!.await()
                    if (result.isFailure) {
                        throw RemoteLicenseCheckException(result.exceptionOrNull()!!.message!!)
                    }
                    val baltazarResponse = result.getOrThrow()
                    if (!baltazarResponse.isSuccess()) {
                        throw RemoteLicenseCheckException("Unable to do remote licence check.")
                    }
                    unlockLicenseToken(baltazarResponse.jsonString!!)
                    licenseToken.permissionInfo.issue?.let {
                        throw RemoteLicenseCheckException(it.name)
                    }
                    return
                }

                // With nothing cached and no job running, it returns without error.
                val response = baltazarStorage.getLastServerResponse() ?: return
                // A cached response that has already been submitted cannot lift the permission
                // requirement, so this throws.
                if (!haveNewerResponseThanLastSubmit()) {
                    throw RemoteLicenseCheckException("Unable to do remote licence check.")
                } else {
                    unlockLicenseToken(response)
                    if (licenseToken.status.licenseState == LicenseState.Valid) {
                        if (isLicenseExpirySoon()) {
                            doBaltazarRequestInBackgroundAndStoreResponse()
                        }
                        return
                    }

                    withContext(Dispatchers.IO) {
                        doBaltazarRequestAndCheckResponse(true)
                    }
                }
            }
        }
    }

    private fun getLicenseTokenState(): LicenseState {
        // Uses the native integer as an ordinal, so it must lie within the range of LicenseState
        // entries.
        return LicenseState.values()[nativeGetLicenseTokenState()]
    }

    suspend fun setAndVerifyLicense(licenseKey: String, licensee: String?) {
        // The native initializer is chosen by whether a licensee is given, and it runs on
        // processingQueue with the other native calls.
        withContext(processingQueue) {
            licenseToken =
                LicenseToken.fromNativeLicenseTokenPointer(
                    if (licensee != null) nativeInitializeWithLicenseeReturnTokenPointer(
                        applicationContext,
                        licenseKey,
                        licensee
                    ) else nativeInitializeReturnTokenPointer(applicationContext, licenseKey)
                )
        }
        // Runs after the token is assigned, so verifyLicenseToken finds a token to check.
        verifyLicenseToken()
    }

    companion object {
        private val TAG = LicenseManager::class.simpleName

        /**
         * 180 seconds, compared against the result of leaseTimeLeftSeconds.
         */
        const val LEASE_EXPIRES_SOON_THRESHOLD_SEC = 3 * 60 // 3 minutes
    }
}
