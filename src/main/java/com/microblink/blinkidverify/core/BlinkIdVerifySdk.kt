/*
 * Manages the lifetime of a single shared SDK instance. initializeSdk checks or downloads
 * resources, verifies the license, sends stored pings and loads the native recognizer. Only then
 * does it publish the instance. All native work runs on one dedicated thread, which capture
 * sessions and the license manager also use. close ends the native side, shuts that thread and
 * clears the shared instance under the same mutex used for initialization.
 */
package com.microblink.blinkidverify.core

import android.content.Context
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSession
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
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
 * Main entry point for BlinkID Verify SDK.
 */
class BlinkIdVerifySdk(private val applicationContext: Context) : AutoCloseable {

    companion object {
        /**
         * Set only after the recognizer loads successfully, and reset to null by close, so a
         * non-null value means the instance is ready.
         */
        var sdkInstance: BlinkIdVerifySdk? = null
            private set
        /**
         * Serializes initialization against close, so a closing instance cannot be cleared while
         * another caller is publishing a new one.
         */
        private val initMutex = Mutex()
        suspend fun initializeSdk(
            context: Context,
            settings: BlinkIdVerifySdkSettings
        ): Result<BlinkIdVerifySdk> {
            sdkInstance?.let {
                return Result.success(it)
            }
            // Stays null if the constructor throws or the wait for the lock is cancelled.
            var instance: BlinkIdVerifySdk? = null
            try {
                initMutex.withLock {
                    sdkInstance?.let {
                        return Result.success(it)
                    }
                    instance = BlinkIdVerifySdk(context)
                    instance.internalInitialize(context, settings)
                    // With downloads, the recognizer reads files from the cache folder they were
                    // downloaded into; otherwise the folder name is passed unchanged. This must be set
                    // before loadRecognizer, which reads resourcesPath.
                    instance.resourcesPath = if (settings.downloadResources) {
                        context.localFilesPath(settings.resourceLocalFolder)
                    } else {
                        settings.resourceLocalFolder
                    }

                    // If recognizer fails to load (due to closed scopes, invalid resources etc).
                    // Processing dispatcher is closed and sdk must be re-initialized.
                    instance.loadRecognizer()
                    sdkInstance = instance
                    return Result.success(instance)
                }
            } catch (e: Throwable) {
                // A failed instance is never published, so its processing thread is shut here
                // rather than left running; sdkInstance keeps its previous null value.
                instance?.processingQueue?.close()
                return Result.failure(e)
            }
        }
    }

    init {
        NativeLibraryLoader.ensureNativeLibraryLoaded()
    }

    /**
     * One thread, so native calls from loading, sessions and termination never run concurrently.
     */
    internal val processingQueue: ExecutorCoroutineDispatcher = newSingleThreadContext("ProcessingQueue")
    internal val licenseManager = LicenseManager(applicationContext.applicationContext, processingQueue)
    internal val pingManager = PingManager(applicationContext.applicationContext)
    /**
     * Assigned by initializeSdk; createScanningSession, loadRecognizer and
     * closeAndDeleteCachedAssets all read it.
     */
    private lateinit var resourcesPath: String

    /**
     * Creates new capture session to scan documents.
     *
     * @param sessionSettings Settings to configure behavior of document scanning.
     */
    suspend fun createScanningSession(
        sessionSettings: VerifyCaptureSessionSettings = VerifyCaptureSessionSettings()
    ): VerifyCaptureSession {
        // The session receives the same dispatcher, so its processing stays on the thread that
        // loaded the recognizer.
        return withContext(processingQueue) {
            VerifyCaptureSession.create(
                settings = sessionSettings,
                processingQueue = processingQueue,
                resourcesPath = resourcesPath
            )
        }
    }

    /**
     * Refreshes SDK's license lease.
     */
    suspend fun refreshLicenseLease() {
        licenseManager.refreshBaltazarToken()
    }

    /**
     * License token of SDK.
     */
    val licenseToken: LicenseToken get() = licenseManager.licenseToken

    /**
     * Resource problems are thrown before the license is checked, and pings are sent only after
     * the license is set.
     */
    internal suspend fun internalInitialize(context: Context, settings: BlinkIdVerifySdkSettings) {
        if (settings.downloadResources) {
            val resourcesInfo = ResourceChecker.checkCachedResources(context, settings.resourceLocalFolder)
            // An empty result means every cached resource is present, so nothing is downloaded.
            if (resourcesInfo.isNotEmpty()) {
                val downloader = ResourceDownloader(settings.resourceRequestTimeout)
                val errors =
                    downloader.downloadResources(
                        resourcesInfo,
                        context,
                        settings.resourceLocalFolder,
                        settings.resourceDownloadUrl
                    )

                if (errors.isNotEmpty()) {
                    // Any single failed download fails the whole initialization; the exception
                    // carries the failures that the downloader returned.
                    throw ResourceDownloadException(errors)
                }

            }
        } else {
            val missingResources = ResourceChecker.checkAssets(
                context,
                settings.resourceLocalFolder
            )
            if (missingResources.isNotEmpty()) {
                throw CorruptedAssetsException(missingResources)
            }
        }

        licenseManager.setAndVerifyLicense(
            settings.licenseKey,
            settings.licensee,
            settings.microblinkProxyUrl
        )

        // Sends any pings that were stored earlier.
        pingManager.sendStoredPings()
    }

    private suspend fun loadRecognizer() {
        withContext(processingQueue) {
            val loadErrorCode = nativeLoadRecognizer(resourcesPath)
            // Zero means success; any other code becomes an initialization error built from that
            // code.
            if (loadErrorCode != 0L) {
                throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(loadErrorCode))
            }
        }
    }

    /**
     * Closes used native resources. After that, this object cannot be used anymore.
     */
    override fun close() {
        try {
            // Termination runs on the processing thread, after any work already queued there. A
            // second close finds the dispatcher closed, which cancels the block, and that
            // cancellation is reported as IllegalStateException.
            runBlocking(processingQueue) {
                initMutex.withLock {
                    nativeTerminate()
                    processingQueue.close()
                    sdkInstance = null
                }
            }
        } catch (_: CancellationException) {
            throw IllegalStateException("Sdk is already closed!")
        }
    }

    fun closeAndDeleteCachedAssets() {
        // Native resources are released before their files are deleted.
        close()
        File(resourcesPath).deleteRecursively()
    }

    @Suppress("deprecation")
    fun finalize() {
        // Collecting an instance that was already closed would throw, so that case is ignored
        // here.
        try {
            close()
        } catch (_: IllegalStateException) { }
    }

    private external fun nativeLoadRecognizer(assetsPath: String): Long
    private external fun nativeTerminate()
}
