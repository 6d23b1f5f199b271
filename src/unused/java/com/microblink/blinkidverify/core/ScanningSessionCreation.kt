/*
 * Builds a capture session from caller settings, adding this SDK instance's resources path and
 * processing queue.
 */
package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.session.CaptureSession
import com.microblink.blinkidverify.core.capture.session.CaptureSessionSettings

/**
 * Being suspend, this must be called from a coroutine or another suspend function.
 */
internal suspend fun BlinkIdVerifySdk.createScanningSession(
    sessionSettings: CaptureSessionSettings
): CaptureSession = CaptureSession.create(
    sessionSettings,
    resourcesPath,
    processingQueue
)
