/*
 * Defines three sides, Front, Back and Unknown, as a plain enum without a serialization
 * annotation.
 */
package com.microblink.blinkidverify.core.data.model.result

enum class Side { Front, Back, Unknown }
