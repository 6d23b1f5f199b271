/*
 * Groups the connection, write and read timeouts into one Parcelable value that can be written to
 * a Parcel, with a shared default.
 */
package com.microblink.core.network

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// All timeout values are in milliseconds.
@Parcelize
class RequestTimeout(
    val connectionTimeoutMillis: Int,
    val writeTimeoutMillis: Int,
    val readTimeoutMillis: Int,
) : Parcelable {
    companion object {
        private const val DEFAULT_TIMEOUT = 10_000 // 10 seconds

        /**
         * Default instance that uses the same ten-second value for all three timeouts.
         */
        val DEFAULT = RequestTimeout(
            DEFAULT_TIMEOUT,
            DEFAULT_TIMEOUT,
            DEFAULT_TIMEOUT,
        )
    }
}
