/*
 * Holds the SDK configuration as an immutable Parcelable value that can pass between Android
 * components; only the license key is required, and every other setting has a default.
 */
package com.microblink.blinkidverify.core

import android.os.Parcelable
import com.microblink.core.network.RequestTimeout
import kotlinx.parcelize.Parcelize

@Parcelize
data class BlinkIdVerifySdkSettings @JvmOverloads constructor(
    val licenseKey: String,
    val licensee: String? = null,
    val downloadResources: Boolean = true,
    val resourceDownloadUrl: String = "https://models.cdn.sdkvendor.example/resources",
    val resourceLocalFolder: String = "sdkvendor/blinkidverify",
    val resourceRequestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
    val microblinkProxyUrl: String? = null
) : Parcelable
