package com.microblink.blinkidverify.core.capture.resources

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal object ResourceChecker {

    /** checks the hashes of the resources of this SDK present in app's assets (typically packaged with app bundle) */
    suspend fun checkAssets(context: Context, resFolder: String): List<ResourceCheckResult> {
        val assets = context.assets
        val resources = ResourceManifest.resources
        // One parallel hashing job per manifest entry; only mismatching or missing files are
        // returned, so an empty list means every file passed.
        return resources.map { (name, expectedHash) ->
            CoroutineScope(Dispatchers.Default).async {
                try {
                    // Any IOException, whether from opening or reading, is reported as a missing
                    // file.
                    val actualHash = assets.open("$resFolder/$name").let { checkFile(it) }
                    ResourceCheckResult(name, expectedHash, actualHash)
                } catch (e: IOException) {
                    // file is missing from assets
                    ResourceCheckResult(name, expectedHash, "file missing")
                }
            }
        }.awaitAll().filter { !it.ok }
    }

    /**
     * checks the hashes of the resources of this SDK present in cache (typically downloaded in runtime)
     *
     * this method ensures that the cache/$resFolder exists and is a folder
     */
    suspend fun checkCachedResources(context: Context, resFolder: String): List<ResourceCheckResult> {
        val resFolderPath = "${context.cacheDir.absolutePath}/$resFolder"
        val resFolderFile = File(resFolderPath)
        // A plain file at this path would make mkdirs fail, so it is removed first.
        if (resFolderFile.exists() && !resFolderFile.isDirectory) {
            // cache contains something folder cache/$resFolder, but the file is not a folder and it should be!
            val deleted = resFolderFile.delete()
            if (!deleted) {
                throw IOException("Unable to delete file $resFolderPath which is expected to be folder!")
            }
        }
        // mkdirs returns false when the folder already exists, so it is only called when absent.
        if (!resFolderFile.exists()) {
            // cached folder does not exist, create it
            val created = resFolderFile.mkdirs()
            if (!created) {
                throw IOException("Unable to create folder $resFolderPath for caching runtime resources!")
            }
        }
        val resources = ResourceManifest.resources
        return resources.map { (name, expectedHash) ->
            CoroutineScope(Dispatchers.Default).async {
                try {
                    val actualHash = FileInputStream("$resFolderPath/$name").let { checkFile(it) }
                    ResourceCheckResult(name, expectedHash, actualHash)
                } catch(e: IOException) {
                    // file is missing
                    ResourceCheckResult(name, expectedHash, "file missing")
                }
            }
        }.awaitAll().filter { !it.ok }
    }

    /**
     * Returns the SHA-256 of the whole stream as hex and closes the stream.
     */
    internal fun checkFile(inputStream: InputStream): String {
        return inputStream.use {
            val digest = MessageDigest.getInstance("SHA-256")
            DigestInputStream(inputStream, digest).use { digestInputStream ->
                val buffer = ByteArray(4 * 1024 * 1024) // 4 MB read buffer
                while (digestInputStream.read(buffer) != -1);
            }
            // Read only after the loop has fed every byte through the DigestInputStream.
            digest.digest().toHexString()
        }
    }
}
