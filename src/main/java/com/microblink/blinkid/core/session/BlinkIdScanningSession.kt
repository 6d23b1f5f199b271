package com.microblink.blinkid.core.session

/*
 * Wraps one native scanning session behind a numeric handle. Construction loads the native
 * library, creates the handle, pushes the session and scanning settings as positional arrays of
 * enum ordinals, booleans and numbers, and then initializes the session. Work that touches the
 * handle (process, restartSession, getResult and the terminate step of close) runs on the
 * caller-supplied processingQueue dispatcher. Cancel calls go straight to native code so they can
 * reach a call already running there. A zero handle marks a closed session, and most entry points
 * check for it and throw. Native calls report back through small out-arrays whose slots are
 * decoded into results or exceptions.
 */

import android.util.Log

import com.microblink.blinkid.core.BlinkIdSdk
import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkid.core.settings.DetailedFieldType
import com.microblink.blinkid.core.settings.DocumentFilter
import com.microblink.blinkid.core.settings.DocumentNumberAnonymizationSettings
import com.microblink.blinkid.core.settings.ScanningSettings
import com.microblink.blinkidverify.core.InitErrorBuilder
import com.microblink.blinkidverify.core.capture.native_.NativeLibraryLoader
import com.microblink.blinkidverify.core.SdkInitializationException
import com.microblink.blinkidverify.core.capture.session.image.InputImage
import com.microblink.core.ping.PingScanType
import com.microblink.core.ping.SignedPayload

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

// TAG used for all recognizer session-related logs
private const val TAG = "ScanningSession"

/**
 * A class representing an active scanning session. A scanning session is used to perform image
 * processing and ID document data analysis.
 *
 * When the session is no longer needed, implementation should call [close]
 * method to free any allocated resources and underlying native structures.
 */
class BlinkIdScanningSession private constructor(
    private val sessionSettings: BlinkIdSessionSettings,
    private val processingQueue: ExecutorCoroutineDispatcher,
    resourcesPath: String,
) : AutoCloseable {

    /**
     * Random per-instance id, sent as the session identifier when a signed payload is built in
     * getResult.
     */
    private val sessionId: UUID = UUID.randomUUID()
    /**
     * Handle to the native session; 0 means creation failed or close has run, and
     * ensureSessionOpen relies on that.
     */
    private var nativeContext: Long
    /**
     * This class only ever sets it to true, in cancelActiveProcess; restartSession does not clear
     * it.
     */
    var isCanceled = false

    /**
     * The order matters: the library must be loaded before any external call, and every setting
     * must be pushed before nativeSessionInitialize, which validates the configured session.
     */
    init {
        NativeLibraryLoader.ensureNativeLibraryLoaded()
        nativeContext = nativeSessionCreate()
        // A zero handle can never be used, so construction fails here instead of producing a
        // session that would reject every call.
        if (nativeContext == 0L) {
            throw IllegalStateException("Failed to create native session")
        }

        nativeSetResourcesPath(nativeContext, resourcesPath)
        // The native side reads this array by position, so the order (input image source, then
        // scanning mode) must match it exactly.
        nativeSetSessionSettingsEnums(
            nativeContext = nativeContext,
            sessionSettingsEnums = intArrayOf(
                sessionSettings.inputImageSource.ordinal,
                sessionSettings.scanningMode.ordinal
            )
        )

        setScanningSettings(sessionSettings.scanningSettings)
        val errorCode: Long = nativeSessionInitialize(nativeContext)
        // A nonzero code is turned into an SdkInitializationException, so a caller never gets a
        // half-initialized instance.
        if (errorCode != 0L) {
            throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(errorCode))
        }
    }

    /**
     * Runs only from init, before nativeSessionInitialize; each native setter receives values in a
     * fixed positional layout.
     */
    private fun setScanningSettings(scanningSettings: ScanningSettings) {
        nativeSetScanningSettingsEnums(
            nativeContext = nativeContext,
            scanningSessionSettingsEnums = intArrayOf(
                scanningSettings.blurDetectionLevel.ordinal,
                scanningSettings.glareDetectionLevel.ordinal,
                scanningSettings.tiltDetectionLevel.ordinal,
                scanningSettings.anonymizationMode.ordinal
            )
        )
        // Twelve flags are sent in a fixed order; adding, removing or reordering one shifts every
        // later flag on the native side.
        nativeSetScanningSettingsBooleans(
            nativeContext = nativeContext,
            scanningSettingsBooleans = booleanArrayOf(
                scanningSettings.skipImagesWithBlur,
                scanningSettings.skipImagesWithGlare,
                scanningSettings.skipImagesWithInadequateLightingConditions,
                scanningSettings.skipImagesOccludedByHand,
                scanningSettings.combineResultsFromMultipleInputImages,
                scanningSettings.enableBarcodeScanOnly,
                scanningSettings.returnInputImages,
                scanningSettings.scanCroppedDocumentImage,
                scanningSettings.enableCharacterValidation,
                scanningSettings.scanUnsupportedBack,
                scanningSettings.allowUncertainFrontSideScan,
                scanningSettings.scanPassportDataPageOnly
            )
        )
        // Float margin passed through unchanged.
        nativeSetInputImageMargin(nativeContext, scanningSettings.inputImageMargin)
        // Converted to Int because the native setter takes a plain integer.
        nativeSetMaxAllowedMismatchesPerField(
            nativeContext,
            scanningSettings.maxAllowedMismatchesPerField.toInt()
        )

        // Six recognition-mode switches, in the order the native side expects.
        scanningSettings.recognitionModeFilter.apply {
            nativeSetScanningSettingsRecognitionModes(
                nativeContext = nativeContext,
                scanningSettingsRecognitionModes = booleanArrayOf(
                    enableMrzId,
                    enableMrzVisa,
                    enableMrzPassport,
                    enablePhotoId,
                    enableBarcodeId,
                    enableFullDocumentRecognition
                )
            )
        }

        // Cropped-image options are sent in three calls: the return-image flags, the DPI as an
        // Int, and the extension factor as a Float.
        scanningSettings.croppedImageSettings.apply {
            nativeSetCroppedImageSettingsBooleans(
                nativeContext = nativeContext,
                croppedImageOptionsBooleans = booleanArrayOf(
                    returnDocumentImage,
                    returnFaceImage,
                    returnSignatureImage
                )
            )
            nativeSetCroppedImageSettingsDotsPerInch(
                nativeContext = nativeContext,
                dotsPerInch = dotsPerInch.toInt()
            )
            nativeSetCroppedImageSettingsExtensionFactor(
                nativeContext = nativeContext,
                extensionFactor = extensionFactor
            )
        }

        // One native call per rule; each carries an encoded filter plus field and alphabet pairs.
        scanningSettings.customDocumentRules.forEach {
            nativeAddDocumentRule(
                nativeContext = nativeContext,
                encodedDocumentFilter = it.documentFilter.toEncodedDocumentFilter(),
                encodedFields = it.fields.toEncodedFields()
            )
        }

        // One native call per anonymization setting; a null number setting becomes the pair -1,
        // -1.
        scanningSettings.customDocumentAnonymizationSettings.forEach {
            nativeAddDocumentAnonymizationSetting(
                nativeContext = nativeContext,
                encodedDocumentFilter = it.documentFilter.toEncodedDocumentFilter(),
                encodedFields = it.fields.toEncodedAnonymizationFields(),
                encodedDocumentNumberAnonymizationSettings = it.documentNumberAnonymizationSettings.toEncodedDocumentNumberAnonymizationSettings()
            )
        }
    }

    /**
     * Encodes visible digit counts as [prefix, suffix]; for example, prefix 2 and suffix 3 become
     * [2, 3], and a null setting becomes [-1, -1].
     */
    private fun DocumentNumberAnonymizationSettings?.toEncodedDocumentNumberAnonymizationSettings(): ShortArray =
        if (this != null) shortArrayOf(
            prefixDigitsVisible.toShort(),
            suffixDigitsVisible.toShort()
        ) else shortArrayOf(-1, -1)

    /**
     * Each field becomes its enum ordinal, in list order.
     */
    private fun List<FieldType>.toEncodedAnonymizationFields(): IntArray =
        map { it.ordinal }.toIntArray()

    /**
     * Flattens each entry into two ints, so two fields give [field0, alphabet0, field1,
     * alphabet1], with the field ordinal always first in each pair.
     */
    private fun List<DetailedFieldType>.toEncodedFields(): IntArray =
        flatMap { listOf(it.fieldType.ordinal, it.alphabetType.ordinal) }.toIntArray()

    /**
     * A missing enum value is encoded as -1 so it can sit in an IntArray next to real ordinals.
     */
    private inline fun <reified T : Enum<T>> T?.encodeEnum(): Int = this?.ordinal ?: -1

    /**
     * Always three slots; a filter with only a country set becomes [countryOrdinal, -1, -1].
     */
    private fun DocumentFilter.toEncodedDocumentFilter() = intArrayOf(
        country.encodeEnum(),
        region.encodeEnum(),
        type.encodeEnum()
    )

    /**
     * A method which performs image processing and data extraction. Image processing and data
     * extraction are done in background thread.
     *
     * @param image The image that will be processed for id data extraction.
     */
    suspend fun process(image: InputImage): Result<BlinkIdProcessResult> =
        withContext(processingQueue) {
            // Checked on the processing queue, so a close that ran while this call waited in line
            // is seen here.
            ensureSessionOpen()

            // The license manager is told about every process call, in addition to the notice
            // given once by create.
            BlinkIdSdk.sdkInstance?.licenseManager?.onScanningStarted()

            // Out-array filled by native code: slot 0 is a result pointer, and when that is 0,
            // slot 1 holds a reason code.
            val processResult = LongArray(2)
            nativeProcess(nativeContext, image.nativeInputImage, processResult)
            if (processResult[0] != 0L) {
                Result.success(BlinkIdProcessResult.fromProcessResultPointer(processResult[0]))
            } else {
                // Reason 0 becomes DocumentAlreadyScannedException and 1 becomes
                // ResultRetrievedException; any other code becomes IllegalStateException, all
                // returned as failures, not thrown.
                val exception = when (processResult[1]) {
                    0L -> DocumentAlreadyScannedException()
                    1L -> ResultRetrievedException()
                    else -> IllegalStateException("Unhandled exception in process()!")
                }
                Result.failure(exception)
            }
        }

    /**
     * Tries to interrupt the active [process] call.
     */
    fun cancelActiveProcess() {
        // Runs on the caller's thread, not the processing queue, so it can reach a process call
        // that is currently holding the queue.
        ensureSessionOpen()
        nativeCancel(nativeContext)
        isCanceled = true
    }

    /**
     * Restarts the [BlinkIdScanningSession], emptying all scanning results and get it ready to be reused.
     *
     * @return `true` if session was successfully reset. `false` if session cannot be reset because
     * a scan has already been made or because the [getResult] method has already been called.
     */
    suspend fun restartSession(): Boolean {
        // Checked before switching dispatchers; a closed session throws instead of returning
        // false.
        ensureSessionOpen()

        // Slot 0 is 1 on success; otherwise slot 1 holds the same reason codes used by process.
        val resetResult = IntArray(2)
        withContext(processingQueue) {
            nativeReset(nativeContext, resetResult)
        }

        return if (resetResult[0] == 1) {
            true
        } else {
            val exception = if (resetResult[1] == 0) {
                DocumentAlreadyScannedException()
            } else if (resetResult[1] == 1) {
                ResultRetrievedException()
            } else {
                // An unknown reason code is thrown, while the two known ones are only logged and
                // reported as false.
                throw IllegalStateException("Unknown error in restartSession()!")
            }
            Log.e(TAG, "Session cannot be reset", exception)
            false
        }
    }

    /**
     * Retrieves a scanning result from the current [process] call.
     *
     * @return The [BlinkIdScanningResult] object containing information about scanning result.
     */
    suspend fun getResult(): BlinkIdScanningResult {
        ensureSessionOpen()

        return withContext(processingQueue) {
            // Handle PING signed payload if feature is available
            val hasPing = BlinkIdSdk.sdkInstance?.licenseToken?.licenseRights?.hasPing == true
            val pingManager = if (hasPing) BlinkIdSdk.sdkInstance?.pingManager else null

            if (pingManager != null) {
                // The native payload is bound to the ping user id and then wrapped together with
                // this session's id.
                val nativeSignedPayloadPtr = nativeGetSignedPayload(nativeContext, pingManager.getUserId())
                val signedPayload = SignedPayload
                    .buildFromNativePtr(nativeSignedPayloadPtr, sessionId.toString())

                // The send runs on the IO dispatcher, but this call still waits for it to finish
                // before the result is read; a null payload skips the send.
                withContext(Dispatchers.IO) {
                    signedPayload?.let {
                        pingManager.sendPingIfEligible(PingScanType.VIDEO_STREAM, it)
                    }
                }
            }

            // Retrieve scanning result from its native pointer.
            BlinkIdScanningResult.fromScanningResultPointer(nativeGetResult(
                nativeContext
            ))
        }
    }

    /**
     * Unlike the other entry points, this silently does nothing on a closed session instead of
     * throwing.
     */
    suspend fun setAllowBarcodeStep() {
        withContext(processingQueue) {
            if (nativeContext != 0L) {
                nativeSetAllowBarcodeStep(nativeContext)
            }
        }
    }

    /**
     * Shared guard for the public entry points; throws after close has zeroed the handle.
     */
    private fun ensureSessionOpen() {
        if (nativeContext == 0L) {
            throw IllegalStateException("Session has already been closed!")
        }
    }

    /**
     * Releases a native scanning session. After the `close` method is called
     * the same `ScanningSession` instance cannot be used again once this method is called.
     */
    override fun close() {
        // The zero check makes repeated close calls, including the one from finalize, a no-op.
        if (nativeContext != 0L) {
            // first cancel call before locking scope
            nativeCancel(nativeContext)
            // now lock on scope
            runBlocking(processingQueue) {
                BlinkIdSdk.sdkInstance?.pingManager?.terminateSession()
                nativeSessionTerminate(nativeContext)
                nativeContext = 0L
            }
        }
    }

    /**
     * Releases the native session when the instance is collected and close was never called.
     */
    fun finalize() {
        close()
    }

    // native method declarations
    private external fun nativeSessionCreate(): Long
    private external fun nativeSessionInitialize(nativeContext: Long): Long
    private external fun nativeSessionTerminate(nativeContext: Long)
    private external fun nativeSessionResetScanningSettings(nativeContext: Long)
    private external fun nativeSessionUpdateScanningSettings(nativeContext: Long)
    private external fun nativeSetAllowBarcodeStep(nativeContext: Long)
    /**
     * Fills processResult as described in process; the image is passed by its native handle.
     */
    private external fun nativeProcess(
        nativeContext: Long,
        nativeImageContext: Long,
        processResult: LongArray
    )

    private external fun nativeGetResult(nativeContext: Long): Long
    /**
     * Fills resetResult as described in restartSession.
     */
    private external fun nativeReset(nativeContext: Long, resetResult: IntArray)
    private external fun nativeCancel(nativeContext: Long)

    /**
     * Returns a pointer that SignedPayload.buildFromNativePtr converts.
     */
    private external fun nativeGetSignedPayload(nativeContext: Long, userId: String): Long
    private external fun nativeSetResourcesPath(nativeContext: Long, resourcesPath: String)
    private external fun nativeSetSessionSettingsEnums(
        nativeContext: Long,
        sessionSettingsEnums: IntArray
    )

    private external fun nativeSetScanningSettingsEnums(
        nativeContext: Long,
        scanningSessionSettingsEnums: IntArray
    )

    private external fun nativeSetScanningSettingsBooleans(
        nativeContext: Long,
        scanningSettingsBooleans: BooleanArray
    )

    private external fun nativeSetScanningSettingsRecognitionModes(
        nativeContext: Long,
        scanningSettingsRecognitionModes: BooleanArray
    )

    private external fun nativeSetCroppedImageSettingsBooleans(
        nativeContext: Long,
        croppedImageOptionsBooleans: BooleanArray
    )

    private external fun nativeSetCroppedImageSettingsExtensionFactor(
        nativeContext: Long,
        extensionFactor: Float
    )

    private external fun nativeSetCroppedImageSettingsDotsPerInch(
        nativeContext: Long,
        dotsPerInch: Int
    )

    private external fun nativeAddDocumentRule(
        nativeContext: Long,
        encodedDocumentFilter: IntArray,
        encodedFields: IntArray
    )

    private external fun nativeAddDocumentAnonymizationSetting(
        nativeContext: Long,
        encodedDocumentFilter: IntArray,
        encodedFields: IntArray,
        encodedDocumentNumberAnonymizationSettings: ShortArray
    )

    private external fun nativeSetInputImageMargin(nativeContext: Long, inputImageMargin: Float)

    private external fun nativeSetMaxAllowedMismatchesPerField(
        nativeContext: Long,
        maxAllowedMismatchesPerField: Int
    )

    companion object {
        /**
         * Creates a new scanning session instance.
         *
         * @param sessionSettings Settings that define the session's behavior. See [BlinkIdSessionSettings]
         */
        internal suspend fun create(
            sessionSettings: BlinkIdSessionSettings,
            processingQueue: ExecutorCoroutineDispatcher,
            resourcesPath: String
        ): BlinkIdScanningSession {
            // The constructor does all native setup synchronously and throws on any failure before
            // the license check runs.
            val session = BlinkIdScanningSession(sessionSettings, processingQueue, resourcesPath)

            try {
                BlinkIdSdk.sdkInstance?.licenseManager?.onScanningStarted()
            } catch (e: CancellationException) {
                session.close()
                throw e
            } catch (e: Exception) {
                // Other license errors are logged and then rethrown, so create never returns a
                // session when the check fails; the session is closed first either way.
                Log.e(TAG, "License check failed", e)
                session.close()
                throw e
            }

            return session
        }
    }
}
