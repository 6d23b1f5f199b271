/*
 * Seven named processing statuses that a document verification result can carry.
 */
package com.microblink.blinkidverify.core.data.model.result

enum class DocumentVerificationProcessingStatus {
    NotAvailable,
    ExtractionFailed,
    PartiallyCompleted,
    Completed,
    CompletedAfterFront,
    ServerModelError,
    FullyCroppedDocument,
}
