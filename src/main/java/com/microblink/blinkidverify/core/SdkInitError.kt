package com.microblink.blinkidverify.core

/**
 * A *sealed class* representing an error that occurred during SDK initialization.
 *
 * This kotlin-friendly API allows callers to utilize Kotlin's when-expressions, and
 * utilize feature of *Smart Casting* to disambiguate between different error types.
 *
 * To query textual description of an error, use SdkInitError.describe()
 *
 * @see SdkInitError.describe()
 */
sealed class SdkInitError {

    /**
     * Returns a textual description of the error.
     */
    abstract fun describe(): String

    /**
     * For example, 1048576 describes as "...Minimum required bytes: 1048576".
     */
    data class MemoryReserveError(
        val minRequiredMemory: Long
    ) : SdkInitError() {
        override fun describe() = StringBuilder()
            .apply {
                append("Failed to reserve required amount of memory for processing. ")
                append("Minimum required bytes: ").append(minRequiredMemory)
            }.toString()
    }
    data class ResourceLoadErrors(
        val errorEntries: ArrayList<ResourceLoadError>
    ) : SdkInitError() {
        /**
         * Header line first, then one "description loadResult" line per entry; with no entries
         * only the header remains.
         */
        override fun describe() : String {
            return StringBuilder().apply {
                append("Failed to load required resource files:").append('\n')
                errorEntries.forEach { errorEntry ->
                    append(errorEntry.description)
                        .append(' ')
                        .append(errorEntry.loadResult.name)
                        .append('\n')
                }
            }.toString()
        }
    }
}
