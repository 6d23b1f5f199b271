/*
 * Joins the app's cache directory, where resources are downloaded and checked, and a subfolder into one
 * absolute path string.
 */
package com.microblink.core.utils

import android.content.Context

fun Context.localFilesPath(subDir: String) = "${cacheDir.absolutePath}/$subDir"
