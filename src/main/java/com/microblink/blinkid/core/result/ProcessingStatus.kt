package com.microblink.blinkid.core.result

/**
 * Outcome of processing one side of a document. Also read by constant name from the verification
 * service's responses, as VerifyProcessingStatus.
 */
enum class ProcessingStatus {
    Success,
    DetectionFailed,
    MandatoryFieldMissing,
    InvalidCharactersFound,
    ImageExtractionFailed,
    BarcodeRecognitionFailed,
    AwaitingOtherSide,
    NotScanned
}
