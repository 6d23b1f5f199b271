package com.microblink.blinkid.core.settings

import android.os.Parcelable
import com.microblink.blinkid.core.result.AlphabetType
import com.microblink.blinkid.core.result.FieldType
import kotlinx.parcelize.Parcelize

/**
 * A pair of an [fieldType] and an alphabet in which type of this alphabet the field is allowed to be.
 */
@Parcelize
public data class DetailedFieldType(
    /**
     * Field type that is allowed for the result.
     */
    public val fieldType: FieldType,
    /**
     * Type of the alphabet used for the result.
     */
    public val alphabetType: AlphabetType
) : Parcelable
