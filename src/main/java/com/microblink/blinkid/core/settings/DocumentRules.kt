/*
 * Pairs a document filter, defaulting to one with all fields null, with a list of field types that
 * must be passed in.
 */
package com.microblink.blinkid.core.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentRules(
    var documentFilter: DocumentFilter = DocumentFilter(),
    var fields: List<DetailedFieldType>
) : Parcelable
