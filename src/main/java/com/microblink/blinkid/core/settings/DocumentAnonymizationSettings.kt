package com.microblink.blinkid.core.settings

import android.os.Parcelable
import com.microblink.blinkid.core.result.FieldType
import kotlinx.parcelize.Parcelize

/**
 * Decides what sensitive fields should be anonymized for the given (possibly empty) set of
 * [DocumentFilter.includeSupportedIssuingCountries] and [DocumentFilter.excludeSupportedIssuingCountries]
 * and optionally include only certain [DocumentFilter.includeDocumentTypes].
 */
@Parcelize
public data class DocumentAnonymizationSettings public constructor(
    /**
     * Document filter that allows to specify include and exclude rules in order to produce
     * subset of supported documents for which you want to specify [DocumentAnonymizationSettings.fields].
     */
    public var documentFilter: DocumentFilter = DocumentFilter(),

    /**
     * Fields that should be anonymized for the documents matched by [documentFilter].
     */
    public var fields: List<FieldType>,

    /**
     * Settings for document number anonymization.
     * @see DocumentNumberAnonymizationSettings
     */
    public var documentNumberAnonymizationSettings: DocumentNumberAnonymizationSettings? = null
) : Parcelable
