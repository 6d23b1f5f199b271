/*
 * Turns resource hash mismatches into one text line per asset, for both corrupted-asset and
 * download exceptions.
 */
package com.microblink.blinkidverify.core

import com.microblink.blinkidverify.core.capture.resources.ResourceCheckResult

internal object ErrorDescriber {

    internal fun describeCorruptedAssets(corruptedAssets: List<ResourceCheckResult>): String {
        return StringBuilder().apply {
            corruptedAssets.forEach {
                // Each line ends with a newline, and an empty list yields an empty string.
                append("${it.fileName} expected hash is '${it.expectedHash}', but actual is '${it.actualHash}'\n")
            }
        }.toString()
    }
}
