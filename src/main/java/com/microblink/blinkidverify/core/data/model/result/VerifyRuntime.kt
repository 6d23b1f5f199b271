/*
 * Holds serializable timing and version details of a verification run, and turns the optional
 * start and finish timestamp strings into local date-times in the fixed Europe/Berlin zone when
 * the object is created.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class VerifyRuntime(
    val startedOn: String?,
    val finishedOn: String?,
    val elapsedMs: ULong?,
    val serviceVersion: String?,
    val runnerVersion: String?,
    val runnerInstanceIndex: Int?,
    val wrapperVersion: String?,
    val extractionRecognizerVersion: String?,
    val verificationRecognizerVersion: String?,
    val clientSdkName: String?,
    val clientSdkVersion: String?
) {
    /**
     * A null string gives null; a non-null string that is not a valid instant makes Instant.parse
     * throw while the object is being constructed.
     */
    val startedOnDateTime: LocalDateTime? = startedOn?.let { Instant.parse(it).toLocalDateTime(TimeZone.of("Europe/Berlin")) }

    val finishedOnDateTime: LocalDateTime? = finishedOn?.let { Instant.parse(it).toLocalDateTime(TimeZone.of("Europe/Berlin")) }
}
