/*
 * Declares seven fixed recognition mode constants, with None listed first.
 */
package com.microblink.blinkidverify.core.data.model.result

enum class RecognitionMode {
    None,
    MrzId,
    MrzVisa,
    MrzPassport,
    PhotoId,
    FullRecognition,
    BarcodeId
}
