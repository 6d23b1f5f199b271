/*
 * Initialization exception raised with the same hash-mismatch message as corrupted assets.
 */
package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.resources.ResourceCheckResult

public class ResourceDownloadException(corruptedAssets: List<ResourceCheckResult>) :
    InitializationException(ErrorDescriber.describeCorruptedAssets(corruptedAssets))
