/*
 * Creates and keeps at most one SDK instance, guarded by a mutex. initializeSdk builds the
 * instance, checks or downloads resources, verifies the license, sends stored pings and loads the
 * native session, and only then publishes the instance. All native work runs on a single-thread
 * dispatcher owned by the instance, which scanning sessions and the license manager share. Closing
 * terminates the native side, closes that dispatcher and clears the shared instance, so a later
 * initializeSdk builds a fresh one.
 */
package com.microblink.blinkid.core

import android.content.Context
import com.microblink.blinkid.core.session.BlinkIdScanningSession
import com.microblink.blinkid.core.session.BlinkIdSessionSettings
import com.microblink.blinkidverify.core.CorruptedAssetsException
import com.microblink.blinkidverify.core.InitErrorBuilder
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import com.microblink.blinkidverify.core.ResourceDownloadException
import com.microblink.blinkidverify.core.SdkInitializationException
import com.microblink.core.license.LicenseManager
import com.microblink.core.license.LicenseToken
import com.microblink.core.ping.PingManager
import com.microblink.blinkidverify.core.capture.resources.ResourceChecker
import com.microblink.blinkidverify.core.capture.resources.ResourceDownloader
import com.microblink.core.utils.localFilesPath
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Main class that models the BlinkID SDK.
 *
 * It is used to initialize the SDK.
 */
class BlinkIdSdk private constructor(
    applicationContext: Context,
    internal val resourcesPath: String
) : AutoCloseable {

    /**
     * A single-thread dispatcher, so native calls run one at a time. It is closed when
     * initialization fails and in close, and work sent to it after that is cancelled.
     */
    internal val processingQueue = newSingleThreadContext(name = "ProcessingQueue")

    companion object {
        // this lock ensures that two threads don't initialize two sdk instances at the same time
        private val initMutex = Mutex()

        // Set only after initialization fully succeeds, and cleared in close. Outside code can
        // read it but not assign it.
        var sdkInstance: BlinkIdSdk? = null
            private set

        /**
         * Initializes the BlinkIdSdk.
         */
        suspend fun initializeSdk(
            context: Context,
            settings: BlinkIdSdkSettings
        ): Result<BlinkIdSdk> {
            // Fast path that does not take the lock. The null check is repeated under the mutex so
            // that two concurrent callers build only one instance.
            sdkInstance?.let {
                return Result.success(it)
            }
            // Declared outside the lambda so onFailure can close the dispatcher of a half-built
            // instance. It stays null if the constructor itself throws.
            var sdkProcessingQueue: ExecutorCoroutineDispatcher? = null
            return kotlin.runCatching {
                initMutex.withLock {
                    sdkInstance ?: run {
                        // With downloadResources, the folder is resolved under the cache directory,
                        // where it was downloaded, through localFilesPath; otherwise used as given.
                        val sdk = BlinkIdSdk(
                            context,
                            if (settings.downloadResources)
                                context.localFilesPath(settings.resourceLocalFolder)
                            else
                                settings.resourceLocalFolder
                        )
                        sdkProcessingQueue = sdk.processingQueue
                        sdk.internalInitialize(context, settings)
                        // The native session is loaded only after the resource and license checks
                        // in internalInitialize have passed.
                        sdk.loadSession()
                        sdkInstance = sdk
                        sdk
                    }
                }
            }.onFailure {
                // Any exception, whether from resources, the license or the native load, becomes a
                // failed Result. The dispatcher's thread is shut down here, and sdkInstance stays
                // unset.
                sdkProcessingQueue?.close()
            }
        }
    }

    /**
     * Loads the native session from the resources path.
     */
    private suspend fun loadSession() = withContext(processingQueue) {
        val status = nativeLoadSession(resourcesPath)
        // Any nonzero native status counts as a load error, and InitErrorBuilder turns it into the
        // exception's details.
        if (status != 0L) {
            throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(status))
        }
    }

    private external fun nativeLoadSession(assetsPath: String): Long
    private external fun nativeTerminate()

    /**
     * Creates a new Scanning session with a given [BlinkIdSessionSettings].
     */
    @Suppress("KDocUnresolvedReference")
    suspend fun createScanningSession(
        sessionSettings: BlinkIdSessionSettings = BlinkIdSessionSettings()
    ): BlinkIdScanningSession {
        // Session creation runs on the processing queue and is handed that same queue, so its
        // native work stays on the SDK's thread.
        return withContext(processingQueue) {
            BlinkIdScanningSession
                .create(
                    sessionSettings,
                    processingQueue,
                    resourcesPath
                )
        }
    }

    /**
     * A long running sdk instance might need to refresh the baltazar lease at some point.
     * This method lets you manually do that.
     */
    suspend fun refreshLicenseLease() {
        licenseManager.refreshBaltazarToken()
    }

    /**
     * This method returns the token that is used to establish a baltazar session.
     */
    val licenseToken: LicenseToken
        get() = licenseManager.licenseToken

    /**
     * Declared after processingQueue so it receives an initialized dispatcher, because Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    internal val licenseManager = LicenseManager(
        applicationContext.applicationContext,
        processingQueue
    )
    internal val pingManager = PingManager(applicationContext.applicationContext)

    init {
        // Runs during construction, before initializeSdk calls internalInitialize and loadSession,
        // so the library is present before any external function is used.
        NativeLibraryLoader.ensureNativeLibraryLoaded()
    }

    // This method ensures all the required SDK components are initialized
    internal suspend fun internalInitialize(context: Context, settings: BlinkIdSdkSettings) {
        if (settings.downloadResources) {
            // Only the resources reported by checkCachedResources are downloaded. If the
            // downloader returns a non-empty list, the exception carries the returned failures.
            val outdatedResources = ResourceChecker.checkCachedResources(context, settings.resourceLocalFolder)
            if (outdatedResources.isNotEmpty()) {
                ResourceDownloader(settings.resourceRequestTimeout)
                    .downloadResources(
                        outdatedResources,
                        context,
                        settings.resourceLocalFolder,
                        settings.resourceDownloadUrl
                    )
                    .takeIf { it.isNotEmpty() }?.let {
                        throw ResourceDownloadException(it)
                    }
            }
        } else {
            // Local assets are only verified, never downloaded, and any corrupted one stops
            // initialization.
            val corruptedAssets = ResourceChecker.checkAssets(context, settings.resourceLocalFolder)
            if (corruptedAssets.isNotEmpty()) {
                throw CorruptedAssetsException(corruptedAssets)
            }
        }

        // verify the license
        licenseManager.setAndVerifyLicense(
            settings.licenseKey,
            settings.licensee,
            settings.microblinkProxyUrl
        )

        // send stored pings
        pingManager.sendStoredPings()
    }

    override fun close() {
        // If the queue is already closed, runBlocking on it throws CancellationException, which is
        // rethrown as IllegalStateException.
        try {
            // Holding initMutex keeps close from overlapping an initialization that reads or sets
            // sdkInstance.
            runBlocking(processingQueue) {
                initMutex.withLock {
                    nativeTerminate()
                    processingQueue.close()
                    sdkInstance = null
                }
            }
        } catch (e: CancellationException) {
            // the processing queue has already been closed
            throw IllegalStateException("Sdk is already closed!")
        }
    }

    /**
     * Closes BlinkIdSdk and deletes all cached assets.
     */
    fun closeAndDeleteCachedAssets() {
        close()
        // The files are deleted only after close returns; if close throws, this line is never
        // reached.
        File(resourcesPath).deleteRecursively()
    }

    /**
     * Closes the SDK when the instance is garbage collected.
     * Finalize is not guaranteed to be invoked.
     */
    @Suppress("unused")
    fun finalize() {
        try {
            // A second close throws IllegalStateException, which is swallowed so that an instance
            // already closed by hand is finalized quietly.
            close()
        } catch (e: IllegalStateException) {
            // ignore only iff reason is that we are already closed
        }
    }
}
