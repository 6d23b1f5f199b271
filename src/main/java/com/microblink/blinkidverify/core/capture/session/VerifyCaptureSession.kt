/*
 * Wraps one native document-verification capture session: it packs the Kotlin settings into an
 * integer array, opens a native context with them, and then runs frame processing, cancellation,
 * restart and result loading against that context. Every blocking native call runs on the supplied
 * processingQueue dispatcher, so they execute one after another there. Cancellation is issued from
 * the caller's thread, so it can reach a process call already running on the queue. Once close
 * sets the native handle back to zero, later calls either throw IllegalStateException or do
 * nothing.
 */
package com.microblink.blinkidverify.core.capture.session

import android.util.Log

import com.microblink.blinkidverify.core.BlinkIdVerifySdk
import com.microblink.blinkidverify.core.capture.session.result.NativeResultLoader
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationPolicy
import com.microblink.blinkidverify.core.data.model.request.ReviewSensitivity
import com.microblink.blinkidverify.core.data.model.request.ReviewStrategy
import com.microblink.blinkidverify.core.data.model.request.VerificationContext
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.core.InitErrorBuilder
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import com.microblink.blinkidverify.core.SdkInitializationException
import com.microblink.blinkidverify.core.capture.session.image.InputImage
import com.microblink.core.ping.PingScanType
import com.microblink.core.ping.SignedPayload

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so sessions are built through create, which runs the native
 * initialization in init and then the license check.
 */
class VerifyCaptureSession private constructor (
    private val settings: VerifyCaptureSessionSettings,
    private val processingQueue: ExecutorCoroutineDispatcher,
    resourcesPath: String
) : AutoCloseable {

    /**
     * Native handle of the session; zero means no context exists, either because it was never
     * created or because close has run.
     */
    private var nativeContext: Long = 0

    /**
     * Random per session; its string form is passed to the native result loader and attached to
     * the signed ping payload.
     */
    private val sessionId: UUID = UUID.randomUUID()

    // Set once the active process has been cancelled
    var isCanceled: Boolean = false

    companion object {
        /**
         * Constructing the session runs init, which may throw SdkInitializationException before
         * the license check is reached. If the check fails, the session is closed; coroutine
         * cancellation is then rethrown untouched, and any other license failure is logged and
         * rethrown to the caller.
         */
        internal suspend fun create(
            settings: VerifyCaptureSessionSettings,
            processingQueue: ExecutorCoroutineDispatcher,
            resourcesPath: String
        ): VerifyCaptureSession {
            val session = VerifyCaptureSession(settings, processingQueue, resourcesPath)

            try {
                BlinkIdVerifySdk.sdkInstance?.licenseManager?.onScanningStarted()
            } catch (e: CancellationException) {
                session.close()
                throw e
            } catch (e: Exception) {
                Log.e("License check failed", e.message.toString())
                session.close()
                throw e
            }

            return session
        }
    }

    // JNI methods

    private external fun nativeSessionInitialize(results: LongArray, assetsLocation: String, settings: IntArray)

    private external fun nativeSessionTerminate(nativeContext: Long)

    private external fun nativeSessionRestart(nativeContext: Long)

    private external fun nativeProcess(nativeContext: Long, nativeImageContext: Long): Long

    private external fun nativeCancel(nativeContext: Long)

    private external fun nativeGetSignedPayload(nativeContext: Long, userId: String): Long

    private external fun nativeSetAllowBarcodeStep(nativeContext: Long, allowBarcodeStep: Boolean)

    // Kotlin internal methods

    init {
        // Ensure that native library is loaded before calling any method that uses it
        NativeLibraryLoader.ensureNativeLibraryLoaded()

        // Unlike the fields below, the capture policy has no Unknown filter, so its ordinal is
        // always sent as is.
        val capturePolicyOrdinal = settings.capturePolicy.ordinal

        // Each level is sent as its enum ordinal, with Unknown mapped to -1. For example, a level
        // with ordinal 2 is sent as 2, and MatchLevel.Unknown is sent as -1.
        val screenMatchLevelOrdinal = settings.screenMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val photocopyMatchLevelOrdinal = settings.photocopyMatchLevel.takeIf{ it != MatchLevel.Unknown }?.ordinal ?: -1
        val barcodeAnomalyMatchLevelOrdinal = settings.barcodeAnomalyMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val photoForgeryMatchLevelOrdinal = settings.photoForgeryMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val staticSecurityFeaturesMatchLevelOrdinal = settings.staticSecurityFeaturesMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val dataMatchMatchLevelOrdinal = settings.dataMatchMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1

        // When imageQualitySettings is null the chain yields null, takeIf keeps null because null
        // is not Unknown, ordinal stays null, and the elvis operator gives -1. A missing settings
        // block therefore reads the same as Unknown.
        val blurMatchLevelOrdinal = settings.imageQualitySettings?.blurMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val glareMatchLevelOrdinal = settings.imageQualitySettings?.glareMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val lightingMatchLevelOrdinal = settings.imageQualitySettings?.lightingMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val sharpnessMatchLevelOrdinal = settings.imageQualitySettings?.sharpnessMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val handOcclusionMatchLevelOrdinal = settings.imageQualitySettings?.handOcclusionMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val dpiMatchLevelOrdinal = settings.imageQualitySettings?.dpiMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val tiltMatchLevelOrdinal = settings.imageQualitySettings?.tiltMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1

        val imageQualityInterpretationOrdinal =
            settings.imageQualitySettings?.imageQualityInterpretation.takeIf { it != ImageQualityInterpretation.Unknown }?.ordinal ?: -1

        // The same null-or-Unknown-to-minus-one rule applies when useCase is absent.
        val documentVerificationPolicyOrdinal = settings.useCase?.documentVerificationPolicy.takeIf { it != DocumentVerificationPolicy.Unknown }?.ordinal ?: -1
        val verificationContextOrdinal = settings.useCase?.verificationContext.takeIf { it != VerificationContext.Unknown }?.ordinal ?: -1
        val manualReviewStrategyOrdinal = settings.useCase?.manualReviewStrategy.takeIf { it != ReviewStrategy.Unknown }?.ordinal ?: -1
        val manualReviewSensitivityOrdinal = settings.useCase?.manualReviewSensitivity.takeIf { it != ReviewSensitivity.Unknown }?.ordinal ?: -1

        // The array is positional, so the order of these 19 entries decides which setting lands at
        // which index; reordering them changes what the native side receives at each position.
        val settingsArray = intArrayOf(
            capturePolicyOrdinal, screenMatchLevelOrdinal, photocopyMatchLevelOrdinal,
            barcodeAnomalyMatchLevelOrdinal, photoForgeryMatchLevelOrdinal, staticSecurityFeaturesMatchLevelOrdinal,
            dataMatchMatchLevelOrdinal,  blurMatchLevelOrdinal, glareMatchLevelOrdinal, lightingMatchLevelOrdinal,
            sharpnessMatchLevelOrdinal, handOcclusionMatchLevelOrdinal, dpiMatchLevelOrdinal, tiltMatchLevelOrdinal,
            imageQualityInterpretationOrdinal, documentVerificationPolicyOrdinal, verificationContextOrdinal, manualReviewStrategyOrdinal,
            manualReviewSensitivityOrdinal
        )

        // The native call fills slot 0 with the context handle and slot 1 with the error code.
        val results = LongArray(2)
        nativeSessionInitialize(results, resourcesPath, settingsArray)
        nativeContext = results[0]

        // If no native context was created, build the exception from the native error code
        if (results[0] == 0L) {
            throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(results[1]))
        }
    }

    /// ------------------------------------------------------- [ Public API of VerifyCaptureSession ] ------------------------------------------------------- \\\

    suspend fun process(image: InputImage) : VerifyProcessResult {
        // The native process call blocks the dispatcher thread until it returns, so a restart,
        // result load or close queued afterwards waits for the frame to finish.
        return withContext(processingQueue) {

            // The license manager is notified on every frame, not only when the session is
            // created.
            BlinkIdVerifySdk.sdkInstance?.licenseManager?.onScanningStarted()

            if (nativeContext == 0L) {
                throw IllegalStateException("Session has already been closed!")
            }

            // Using blocking process call
            nativeProcess(nativeContext, image.nativeInputImage)

            // The returned result is read back from the native context state after processing.
            VerifyProcessResult.fromNativeSessionContext(nativeContext)
        }
    }

    /**
     * Runs directly on the caller's thread rather than the processing queue, so it can stop a
     * process call in progress there.
     */
    fun cancelActiveProcess() {
        if (nativeContext == 0L) {
            throw IllegalStateException("Session has already been closed!")
        }

        // Using non-blocking cancellation
        nativeCancel(nativeContext)

        // Stays true after it is set; no method here clears it again.
        isCanceled = true
    }

    /**
     * Cancelling first on the caller's thread lets a running process call return, so the restart
     * queued behind it on the dispatcher can start.
     */
    suspend fun restartSession() {
        if (nativeContext == 0L) {
            throw IllegalStateException("Session has already been closed!")
        }

        // Using non-blocking cancellation
        nativeCancel(nativeContext)

        return withContext(processingQueue) {
            nativeSessionRestart(nativeContext)
        }
    }

    /**
     * After close this returns quietly instead of throwing.
     */
    suspend fun setAllowBarcodeStep(allowBarcodeStep: Boolean) {
        return withContext(processingQueue) {
            if (nativeContext != 0L)
                nativeSetAllowBarcodeStep(nativeContext, allowBarcodeStep)
        }
    }

    /**
     * The closed check happens before the queue switch, but a close that runs in between could
     * still zero the handle before the block executes.
     */
    suspend fun getResult() : BlinkIdVerifyCaptureResult {
        if (nativeContext == 0L) {
            throw IllegalStateException("Session has already been closed!")
        }

        return withContext(processingQueue) {

            // A ping is attempted only when the license grants it and a ping manager exists;
            // otherwise only the result is loaded.
            if (BlinkIdVerifySdk.sdkInstance?.licenseToken?.licenseRights?.hasPing == true) {
                val pingManager = BlinkIdVerifySdk.sdkInstance?.pingManager

                if (pingManager != null) {
                    // Load signed payload
                    val payload = SignedPayload.buildFromNativePtr(nativeGetSignedPayload(nativeContext, pingManager.getUserId()), sessionId.toString())

                    // Send ping
                    CoroutineScope(Dispatchers.IO).launch {
                        // Sending happens in a separate scope on Dispatchers.IO, so getResult does
                        // not wait for the network and a send failure does not fail the result.
                        if (payload != null) {
                            pingManager.sendPingIfEligible(PingScanType.VIDEO_STREAM, payload)
                        }
                    }
                }
            }

            // The result is built from the native context while it is still held on the processing
            // queue.
            NativeResultLoader.loadBlinkIdVerifyCaptureResult(
                nativeContext,
                settings,
                sessionId.toString()
            )
        }
    }

    /**
     * Repeated calls are harmless: the zero check returns at once after the first close.
     */
    override fun close() {
        if (nativeContext == 0L) {
            return
        }

        // If process is still running cancel it before terminating the session
        nativeCancel(nativeContext)

        // runBlocking on the processing queue waits for any queued native work to finish before
        // the session ends. The handle is set to zero afterwards, so other methods then see the
        // session as closed.
        runBlocking(processingQueue) {
            BlinkIdVerifySdk.sdkInstance?.pingManager?.terminateSession()

            nativeSessionTerminate(nativeContext)

            nativeContext = 0L
        }
    }

    /**
     * Any session that is never closed explicitly is closed here when it is finalized; one that
     * was already closed returns at once.
     */
    fun finalize() {
        close()
    }

}
