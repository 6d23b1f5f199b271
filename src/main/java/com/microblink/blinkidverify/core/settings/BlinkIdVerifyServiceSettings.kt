/*
 * Holds the settings for reaching the verification service: a base URL, an optional token, request
 * timeouts and optional client name and version strings. Every field except the URL and token has
 * a default, and the nested timeout type groups the three timeout values.
 */
package com.microblink.blinkidverify.core.settings

import kotlin.jvm.JvmOverloads

public class BlinkIdVerifyServiceSettings(
    val verificationServiceBaseUrl: String,
    val token: String?,
    val requestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
    val mbClientSdkName: String? = null,
    val mbClientSdkVersion: String? = null,
    val mbRunnerVersion: String? = null
) {

    @Deprecated("Use token authentication instead of CF access keys")
    @JvmOverloads
    public constructor(
        verificationServiceBaseUrl: String,
        requestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
        mbClientSdkName: String? = null,
        mbClientSdkVersion: String? = null,
        mbRunnerVersion: String? = null
    ) : this(
        verificationServiceBaseUrl,
        null,
        requestTimeout,
        mbClientSdkName,
        mbClientSdkVersion,
        mbRunnerVersion
    )

    public class RequestTimeout(
        val connectionTimeoutMillis: Int,
        val writeTimeoutMillis: Int,
        val readTimeoutMillis: Int
    ) {
        public companion object {
            private const val DEFAULT_TIMEOUT = 10_000

            /**
             * Uses the one constant for the connection, write and read timeouts.
             */
            public val DEFAULT: RequestTimeout =
                RequestTimeout(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT)
        }
    }
}
