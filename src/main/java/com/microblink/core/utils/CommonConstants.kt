/*
 * Holds the default base address for downloading resource files.
 */
package com.microblink.core.utils

const val defaultResourceDownloadUrl = "https://models.cdn.vendor.example/resources"
