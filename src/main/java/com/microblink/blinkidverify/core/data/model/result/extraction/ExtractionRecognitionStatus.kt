/*
 * Declares four status values for extraction recognition, with ordinals running from Empty (0) to
 * Valid (3).
 */
package com.microblink.blinkidverify.core.data.model.result.extraction

enum class ExtractionRecognitionStatus {
    Empty,
    Uncertain,
    StageValid,
    Valid
}
