/*
 * Holds immutable unsigned-byte prefix and suffix digit counts, each 0 to 255, defaulting to zero.
 */
package com.microblink.blinkid.core.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentNumberAnonymizationSettings(
    val prefixDigitsVisible: UByte = 0u,
    val suffixDigitsVisible: UByte = 0u
) : Parcelable
