package com.microblink.blinkid.core

import android.os.Parcelable
import com.microblink.core.network.RequestTimeout
import kotlinx.parcelize.Parcelize

/**
 * Configuration of the basic SDK properties and behavior.
 *
 * @param licenseKey License key.
 * @param licensee Name of the licensee.
 * @param downloadResources Whether resources needed by the SDK should be downloaded.
 * @param resourceDownloadUrl URL from which resources should be downloaded.
 * @param resourceLocalFolder Path to local folder where the downloaded resources should be stored.
 * @param resourceRequestTimeout Timeout for resource network requests.
 * @param microblinkProxyUrl Optional proxy URL.
 */
@Parcelize
data class BlinkIdSdkSettings @JvmOverloads constructor(
    val licenseKey: String,
    val licensee: String? = null,
    val downloadResources: Boolean = true,
    val resourceDownloadUrl: String = "https://models.cdn.vendor.example/resources",
    val resourceLocalFolder: String = "vendor/blinkidverify",
    val resourceRequestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
    val microblinkProxyUrl: String? = null
) : Parcelable
