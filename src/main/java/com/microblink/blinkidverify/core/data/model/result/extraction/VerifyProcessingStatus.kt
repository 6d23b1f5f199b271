package com.microblink.blinkidverify.core.data.model.result.extraction

import com.microblink.blinkid.core.result.ProcessingStatus

/**
 * Processing outcome of one document side, as the capture session and the verification service
 * report it: the same list as the scanning session's.
 */
typealias VerifyProcessingStatus = ProcessingStatus
