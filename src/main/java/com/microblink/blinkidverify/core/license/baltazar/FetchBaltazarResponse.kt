/*
 * Executes a prepared request on the IO dispatcher with the shared Baltazar client and returns its
 * status code and body text, or throws RemoteLicenseCheckException.
 */
package com.microblink.blinkidverify.core.license.baltazar

import com.microblink.blinkidverify.core.RemoteLicenseCheckException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

@Throws(RemoteLicenseCheckException::class)
suspend fun baltazarCheckStatus(okHttpRequest: Request): BaltazarService.Companion.BaltazarResponse {
    // the blocking call runs in its own coroutine scope; the response is always closed
    return withContext(Dispatchers.IO) {
        BaltazarService.baltazarOkHttpClient.newCall(okHttpRequest).execute().use {
            val body = it.body
            // Only 2xx codes with a body pass, so the returned code is always in 200..299.
            if (!it.isSuccessful || body == null) {
                throw RemoteLicenseCheckException("Unable to do remote licence check.")
            }

            BaltazarService.Companion.BaltazarResponse(it.code, body.string())
        }
    }
}
