/*
 * Represents a detail value as a closed set of typed cases that consumers can match exhaustively
 * with when.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
sealed class DetailValue {
    data class StringValue(val value: String) : DetailValue()
    data class IntegerValue(val value: Int) : DetailValue()
    data class DoubleValue(val value: Double) : DetailValue()
    data class BooleanValue(val value: Boolean) : DetailValue()
    /**
     * Array and dictionary cases hold further DetailValues, so values nest to any depth.
     */
    data class ArrayValue(val value: List<DetailValue>) : DetailValue()
    data class DictionaryValue(val value: Map<String, DetailValue>) : DetailValue()
    data class SegmentValue(val value: Segment) : DetailValue()
}
