/*
 * Common contract for image results that expose an optional Bitmap.
 */
package com.microblink.blinkid.core.result.image

import android.graphics.Bitmap

interface ImageBaseResult {
    val bitmap: Bitmap?
}
