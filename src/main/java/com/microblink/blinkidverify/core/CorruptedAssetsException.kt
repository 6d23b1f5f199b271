/*
 * Initialization exception whose message lists each corrupted asset's expected and actual hash.
 */
package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.resources.ResourceCheckResult

public class CorruptedAssetsException(corruptedAssets: List<ResourceCheckResult>) :
    InitializationException(ErrorDescriber.describeCorruptedAssets(corruptedAssets))
