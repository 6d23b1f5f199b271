package com.microblink.blinkid.core.result

/**
 * Completeness of the scanning result after a processed frame.
 */
data class ResultCompleteness(
    val completionStatus: ScanningStatus,
    val areLabelAndDocumentImagesEmpty: Boolean,
    val areAllMandatoryFieldsMissing: Boolean,
    val areNoMandatoryFieldsMissing: Boolean,
    val areSomeMandatoryFieldsMissing: Boolean,
    val areMandatoryImagesMissing: Boolean,
    val areMandatoryFieldsInvalid: Boolean,
)
