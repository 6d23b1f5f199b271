/*
 * Holds a nullable list of segments, serialized under the key Segments.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class DetailDictionary(
    @SerialName("Segments")
    val segments: List<Segment>?
)
