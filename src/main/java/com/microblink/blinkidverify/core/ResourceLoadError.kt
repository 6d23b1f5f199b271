package com.microblink.blinkidverify.core

/**
 *
 * @see
 * - com.microblink.blinkidverify.core.SdkInitError.ResourceLoadErrors
 */
data class ResourceLoadError(
    val description: String,
    val loadResult: ResourceLoadResult
)
