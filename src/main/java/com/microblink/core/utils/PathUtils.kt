/*
 * Joins the app's private files directory and a subfolder into one absolute path string.
 */
package com.microblink.core.utils

import android.content.Context

fun Context.localFilesPath(subDir: String) = "${filesDir.absolutePath}/$subDir"
