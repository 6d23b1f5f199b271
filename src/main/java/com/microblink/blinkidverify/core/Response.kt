/*
 * Represents a call outcome as either a typed payload or an error reason with an optional cause.
 */
package com.microblink.blinkidverify.core

sealed interface Response<out T> {
    data class Success<T>(val endpointResponse: T) : Response<T>

    data class Error(
        val errorReason: ErrorReason,
        val exception: Exception? = null
    ) : Response<Nothing>
}
