package com.microblink.blinkid.core.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.jetbrains.annotations.ApiStatus.Experimental

/**
 * Selects which full document recognition modes may be used to scan documents.
 * All modes are enabled by default.
 */
@Experimental
@Parcelize
data class RecognitionModeFilter(
    /** Whether MRZ ID documents may be scanned. */
    var enableMrzId: Boolean = true,

    /** Whether MRZ visa documents may be scanned. */
    var enableMrzVisa: Boolean = true,

    /** Whether MRZ passport documents may be scanned. */
    var enableMrzPassport: Boolean = true,

    /** Whether photo ID documents may be scanned. */
    var enablePhotoId: Boolean = true,

    /** Whether barcode ID documents may be scanned. */
    var enableBarcodeId: Boolean = true,

    /** Whether full document recognition mode may be used. */
    var enableFullDocumentRecognition: Boolean = true
) : Parcelable
