/*
 * Converts a native load-error handle into a Kotlin SdkInitError by asking native code which
 * concrete kind it is, reading that kind's details through more native calls, and then releasing
 * the handle. fromNativeLoadError is the only entry point. The builders must run before
 * termination, because every native getter reads from the same handle.
 */
package com.microblink.blinkidverify.core

/**
 * Helper object that knows how to map a native LoadError to SdkInitError which is
 * easier to operate with on Java/Kotlin side.
 */
internal object InitErrorBuilder {

    private external fun nativeDetermineConcreteError(nativeLoadError: Long): Long
    private external fun nativeTerminateInitError(nativeLoadError: Long)
    private external fun nativeGetNumResourceLoadErrorEntries(nativeLoadError: Long): Long
    private external fun nativeGetResourceLoadEntry(
        nativeLoadError: Long,
        index: Long,
        enumValues: IntArray
    ): String
    private external fun nativeGetMinRequiredMemory(nativeLoadError: Long): Long

    fun fromNativeLoadError(nativeLoadError: Long): SdkInitError {
        // Native code returns 0 for resource load failures and 1 for memory reservation failures.
        // Any other value throws IllegalStateException before the handle is terminated.
        val determinedError = nativeDetermineConcreteError(nativeLoadError)
        val resultingInitError = when(determinedError) {
            // resource load error type
            0L ->
                buildResourceLoadErrors(nativeLoadError)
            // memory reserve error type
            1L ->
                buildMemoryReserveError(nativeLoadError)
            else -> error("unhandled concrete error type")
        }
        // after we've extracted details from nativeLoadError, we can terminate it
        nativeTerminateInitError(nativeLoadError)
        return resultingInitError
    }


    private fun buildMemoryReserveError(nativeLoadError: Long): SdkInitError.MemoryReserveError {
        return SdkInitError.MemoryReserveError(
            nativeGetMinRequiredMemory(nativeLoadError)
        )
    }

    private fun buildResourceLoadErrors(nativeLoadError: Long): SdkInitError.ResourceLoadErrors {
        val numEntries = nativeGetNumResourceLoadErrorEntries(nativeLoadError)
        // The count is narrowed to Int only for the initial capacity, while the loop keeps the
        // Long index.
        val errorEntries = ArrayList<ResourceLoadError>(numEntries.toInt())

        for (i in 0 until numEntries) {
            val numErrorResultWrapper = IntArray(1)
            val description = nativeGetResourceLoadEntry(
                nativeLoadError,
                i,
                numErrorResultWrapper
            )

            // The native value indexes ResourceLoadResult by declaration order, so 2 maps to
            // InvalidFile. An out-of-range value throws.
            val loadResult = ResourceLoadResult.entries.get(numErrorResultWrapper[0])

            errorEntries.add(
                ResourceLoadError(description, loadResult)
            )
        }

        return SdkInitError.ResourceLoadErrors(errorEntries)
    }
}
