/*
 * Downloads missing resource files in parallel over HTTP into a folder under the app's cache
 * directory and returns only those that still fail verification. One OkHttpClient, built once from
 * the timeout settings, serves every request. Each missing resource gets its own async job on the
 * IO dispatcher. The job requests the resource by its expected hash, writes the body to a file
 * named after the resource, re-hashes that file and rebuilds the result. After all jobs are
 * awaited, passing results are dropped.
 */
package com.microblink.blinkidverify.core.capture.resources

import android.content.Context
import com.microblink.core.network.RequestTimeout
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The timeouts are fixed when the client is built, so every download shares the same connect, read
 * and write limits.
 */
class ResourceDownloader(
    val requestTimeout: RequestTimeout = RequestTimeout.DEFAULT
) {

    private val okHttpClient: OkHttpClient

    init {
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(requestTimeout.connectionTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(requestTimeout.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(requestTimeout.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Results are rebuilt rather than mutated: file name and expected hash carry over, and only
     * the actual hash changes: a failure message stands in it, so the result is not ok.
     */
    private fun buildResourceCheckResult(orig: ResourceCheckResult, message: String): ResourceCheckResult {
        return ResourceCheckResult(
            fileName = orig.fileName,
            expectedHash = orig.expectedHash,
            actualHash = message
        )
    }

    /**
     * An empty input list starts no jobs and returns an empty list; an empty output list means
     * every resource was downloaded and passed its check.
     */
    suspend fun downloadResources(
        missingResources: List<ResourceCheckResult>,
        context: Context,
        resFolder: String,
        downloadUrl: String
    ): List<ResourceCheckResult> {
        // The folder is not created here; if it does not exist, opening the file below throws and
        // the catch turns that into a failed result.
        val cacheFolderPath = "${context.cacheDir.absolutePath}/$resFolder"

        val resourceDownloadResults = missingResources.map { missingResourceResult ->
            CoroutineScope(Dispatchers.IO).async {
                // Each resource is fetched by its expected hash
                val okHttpCall = okHttpClient.newCall(
                    Request.Builder()
                        .url("$downloadUrl/${missingResourceResult.expectedHash}")
                        .build()
                )

                // This is a blocking call, which is why each job runs on Dispatchers.IO.
                val okHttpCallResponse = okHttpCall.execute()
                if (!okHttpCallResponse.isSuccessful || okHttpCallResponse.body == null) {
                    // The response is closed before the early return so its connection is
                    // released.
                    okHttpCallResponse.close()
                    return@async buildResourceCheckResult(
                        orig = missingResourceResult,
                        message = "Download request failed: ${okHttpCallResponse.message}"
                    )
                }

                okHttpCallResponse.body?.apply {
                    byteStream().use { inputStream ->
                        val cacheFilePath = "$cacheFolderPath/${missingResourceResult.fileName}"
                        try {
                            // An existing file at this path is overwritten, not appended to.
                            FileOutputStream(cacheFilePath).use { fos ->
                                inputStream.copyTo(fos)
                                fos.flush()
                            }

                            // The computed hash becomes the result's actual hash, so a file that
                            // downloads but fails the check still appears in the returned list.
                            return@async FileInputStream(cacheFilePath).use { fileInputStream ->
                                buildResourceCheckResult(
                                    orig = missingResourceResult,
                                    message = ResourceChecker.checkFile(fileInputStream)
                                )
                            }
                        } catch (ioException: IOException) {
                            // Any IOException from opening, copying or re-reading the file ends up
                            // here.
                            return@async buildResourceCheckResult(
                                orig = missingResourceResult,
                                message = "Failed to open ${cacheFilePath} for writing!"
                            )
                        }
                    }
                }

                // Reached only if the body is null at this point.
                buildResourceCheckResult(
                    orig = missingResourceResult,
                    message = "Empty response body"
                )
            }
        }.awaitAll()

        // For example, three missing resources where one request fails and two files verify leave
        // a list of one.
        return resourceDownloadResults.filter {
            !it.ok
        }
    }

}
