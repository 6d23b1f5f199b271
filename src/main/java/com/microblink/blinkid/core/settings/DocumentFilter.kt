/*
 * Holds an optional country, region and document type, each mutable and null unless set.
 */
package com.microblink.blinkid.core.settings

import android.os.Parcelable
import com.microblink.blinkid.core.result.classinfo.Country
import com.microblink.blinkid.core.result.classinfo.Region
import com.microblink.blinkid.core.result.classinfo.Type
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from these constructor properties.
 */
@Parcelize
data class DocumentFilter(
    var country: Country? = null,
    var region: Region? = null,
    var type: Type? = null
) : Parcelable
