/*
 * Wraps one native capture session behind a handle, nativeContext. The constructor loads the
 * native library, packs the settings into an int array and gets the handle, failing if it comes
 * back zero. create() then tells the license manager that scanning has started, when one exists.
 * process, restartSession, getResult and setAllowBarcodeStep run their native calls on the
 * supplied processingQueue dispatcher, while cancelActiveProcess calls nativeCancel on the
 * caller's thread. A zero handle means the session is closed: close() terminates the native side
 * and then zeroes it.
 */
package com.microblink.blinkidverify.core.capture.session

import android.util.Log
import com.microblink.blinkidverify.core.BlinkIdVerifySdk
import com.microblink.blinkidverify.core.InitErrorBuilder
import com.microblink.blinkidverify.core.SdkInitializationException
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import com.microblink.blinkidverify.core.capture.session.image.InputImage
import com.microblink.blinkidverify.core.capture.session.result.NativeResultLoader
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationPolicy
import com.microblink.blinkidverify.core.data.model.request.ReviewSensitivity
import com.microblink.blinkidverify.core.data.model.request.ReviewStrategy
import com.microblink.blinkidverify.core.data.model.request.VerificationContext
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.core.ping.SignedPayload
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Built only through create(); the init block runs first, so a failed native initialization throws
 * before any license call is made.
 */
internal class CaptureSession private constructor(
    private val settings: CaptureSessionSettings,
    private val processingQueue: ExecutorCoroutineDispatcher,
    resourcesPath: String,
) : AutoCloseable {
    /**
     * Writes its outputs into results: index 0 gets the context handle and index 1 gets an error
     * code that init reads when the handle is zero.
     */
    private external fun nativeSessionInitialize(
        results: LongArray,
        assetsLocation: String,
        settings: IntArray,
    )
    private external fun nativeSessionTerminate(nativeContext: Long)
    private external fun nativeSessionRestart(nativeContext: Long)
    private external fun nativeProcess(
        nativeContext: Long,
        nativeImageContext: Long,
    ): Long
    private external fun nativeCancel(nativeContext: Long)
    private external fun nativeGetSignedPayload(nativeContext: Long, userId: String): Long
    private external fun nativeSetAllowBarcodeStep(nativeContext: Long, allowBarcodeStep: Boolean): Unit

    /**
     * Non-zero while the session is open. close() resets it to zero, and every other method checks
     * it before use.
     */
    private var nativeContext: Long

    private val sessionId: UUID = UUID.randomUUID()
    /**
     * Set to true by cancelActiveProcess. Neither restartSession nor process clears it.
     */
    var isCanceled = false

    companion object {
        /**
         * When there is no SDK instance or no license manager, the session is returned without any
         * license notification.
         */
        internal suspend fun create(
            settings: CaptureSessionSettings,
            resourcesPath: String,
            processingQueue: ExecutorCoroutineDispatcher,
        ): CaptureSession {
            val session = CaptureSession(settings, processingQueue, resourcesPath)

            try {
                val sdk = BlinkIdVerifySdk.sdkInstance ?: return session
                val licenseManager = sdk.licenseManager ?: return session
                licenseManager.onScanningStarted()

            } catch (licenseError: CancellationException) {
                throw licenseError
            } catch (licenseError: Exception) {
                // Any other license failure is logged and rethrown, so the caller never receives
                // the session.
                Log.e("License check failed", licenseError.message.toString())
                throw licenseError
            }
            return session
        }
    }

    init {
        NativeLibraryLoader.ensureNativeLibraryLoaded()

        // Each setting is sent as its enum ordinal. The native side receives these positional
        // integers, not the enum values.
        val captureMode = settings.capturePolicy.ordinal
        // Null and Unknown both become -1. For example, a null screenMatchLevel gives -1, while a
        // known level gives its ordinal.
        val screenMatchLevel = settings.screenMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val photocopyMatchLevel = settings.photocopyMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val barcodeAnomalyMatchLevel = settings.barcodeAnomalyMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val photoForgeryMatchLevel = settings.photoForgeryMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val staticSecurityFeaturesMatchLevel = settings.staticSecurityFeaturesMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val dataMatchMatchLevel = settings.dataMatchMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val blurMatchLevel = settings.imageQualitySettings?.blurMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val glareMatchLevel = settings.imageQualitySettings?.glareMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val lightingMatchLevel = settings.imageQualitySettings?.lightingMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val sharpnessMatchLevel = settings.imageQualitySettings?.sharpnessMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val handOcclusionMatchLevel = settings.imageQualitySettings?.handOcclusionMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val dpiMatchLevel = settings.imageQualitySettings?.dpiMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val tiltMatchLevel = settings.imageQualitySettings?.tiltMatchLevel?.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1
        val imageQualityInterpretation = settings.imageQualitySettings?.imageQualityInterpretation?.takeIf { it != ImageQualityInterpretation.Unknown }?.ordinal ?: -1
        val documentVerificationPolicy = settings.useCase?.documentVerificationPolicy?.takeIf { it != DocumentVerificationPolicy.Unknown }?.ordinal ?: -1
        val verificationContext = settings.useCase?.verificationContext?.takeIf { it != VerificationContext.Unknown }?.ordinal ?: -1
        val reviewStrategy = settings.useCase?.manualReviewStrategy?.takeIf { it != ReviewStrategy.Unknown }?.ordinal ?: -1
        val reviewSensitivity = settings.useCase?.manualReviewSensitivity?.takeIf { it != ReviewSensitivity.Unknown }?.ordinal ?: -1

        // The 19 entries are read by position, so adding, removing or reordering a value changes
        // what the native code sees in every later slot.
        val settingsArray = intArrayOf(
            captureMode,
            screenMatchLevel,
            photocopyMatchLevel,
            barcodeAnomalyMatchLevel,
            photoForgeryMatchLevel,
            staticSecurityFeaturesMatchLevel,
            dataMatchMatchLevel,
            blurMatchLevel,
            glareMatchLevel,
            lightingMatchLevel,
            sharpnessMatchLevel,
            handOcclusionMatchLevel,
            dpiMatchLevel,
            tiltMatchLevel,
            imageQualityInterpretation,
            documentVerificationPolicy,
            verificationContext,
            reviewStrategy,
            reviewSensitivity,
        )

        // Two slots: one for the handle and one for the load error code.
        val results = LongArray(2)

        nativeSessionInitialize(
            results,
            resourcesPath,
            settingsArray,
        )

        nativeContext = results[0]
        val nativeLoadError = results[1]
        // A zero handle means native setup failed. The error code from results[1] is turned into
        // an SdkInitializationException.
        if (nativeContext == 0L) throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(nativeLoadError))
    }

    /**
     * Each frame re-notifies the license manager, runs native processing on the queue, and then
     * builds a ProcessResult from the same context.
     */
    suspend fun process(image: InputImage): ProcessResult {
        return withContext(processingQueue) {
            val sdk = BlinkIdVerifySdk.sdkInstance
            val licenseManager = sdk?.licenseManager
            if (sdk != null && licenseManager != null) {
                licenseManager.onScanningStarted()
            }
            nativeProcess(nativeContext, image.nativeInputImage)
            return@withContext ProcessResult.fromNativeSessionContext(nativeContext)
        }
    }

    /**
     * Not dispatched to processingQueue, so it can interrupt a nativeProcess call that is
     * currently running there. Throws once the session is closed.
     */
    fun cancelActiveProcess() {
        if (nativeContext != 0L) {
            nativeCancel(nativeContext)
            isCanceled = true
        } else {
            throw IllegalStateException("Session has already been closed!")
        }
    }

    /**
     * The cancel is issued before switching to the queue, so that a frame still being processed
     * there is stopped and the restart is not left waiting behind it.
     */
    suspend fun restartSession() {
        if (nativeContext != 0L) {
            nativeCancel(nativeContext)
            return withContext(processingQueue) {
                nativeSessionRestart(nativeContext)
            }
        } else {
            throw IllegalStateException("Session has already been closed!")
        }
    }

    /**
     * Does nothing if the handle is already zero, so repeated calls, including the one from
     * finalize, do no further native work.
     */
    override fun close() {
        if (nativeContext != 0L) {
            nativeCancel(nativeContext)

            // runBlocking blocks the calling thread until the ping session ends and the native
            // session is terminated on the queue.
            return runBlocking (processingQueue) {
                val sdk = BlinkIdVerifySdk.sdkInstance
                val pingManager = sdk?.pingManager
                if (sdk != null && pingManager != null) {
                    pingManager.terminateSession()
                }
                nativeSessionTerminate(nativeContext)
                // Zeroing here makes later method calls throw or, for setAllowBarcodeStep, do
                // nothing.
                nativeContext = 0
            }
        }
    }

    /**
     * Throws at once if the session is closed; otherwise the result is loaded from the native
     * context on the queue.
     */
    suspend fun getResult(): BlinkIdVerifyCaptureResult {
        if (nativeContext == 0L) throw IllegalStateException("Session has already been closed!")

        return withContext(processingQueue) {
            val sdk = BlinkIdVerifySdk.sdkInstance
            val licenseRights = sdk?.licenseToken?.licenseRights
            val pingManager = sdk?.pingManager

            // The signed payload is only fetched when the license rights include ping and a ping
            // manager exists.
            if (sdk != null && licenseRights?.hasPing == true && pingManager != null) {
                val result = nativeGetSignedPayload(nativeContext, pingManager.getUserId())
                val signedPayload = SignedPayload.buildFromNativePtr(result, sessionId.toString())
                // The ping runs in a new IO scope and is not awaited, so getResult returns without
                // waiting for it.
                CoroutineScope(Dispatchers.IO).launch {
                    getResultPingCoroutine(signedPayload, pingManager)
                }
            }

            return@withContext NativeResultLoader.loadBlinkIdVerifyCaptureResult(
                nativeContext,
                settings,
                sessionId.toString(),
            )
        }
    }

    /**
     * Unlike the other methods, a closed session is silently ignored here instead of throwing.
     */
    suspend fun setAllowBarcodeStep(allowBarcodeStep: Boolean) {
        return withContext(processingQueue) {
            if (nativeContext != 0L) {
                nativeSetAllowBarcodeStep(nativeContext, allowBarcodeStep)
            }
        }
    }

    /**
     * Because of the zero check in close(), this performs the native cleanup only if close() was
     * never called.
     */
    protected fun finalize() {
        close()
    }
}
