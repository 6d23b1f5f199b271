/*
 * Holds a JPEG as raw bytes plus its rotation, converting the bytes to a Bitmap or Base64 string
 * on demand.
 */
package com.microblink.blinkidverify.core.data.model.result

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.microblink.blinkidverify.core.capture.session.image.ImageRotation

import kotlinx.serialization.Serializable

@Serializable
public data class EncodedImage(
    val jpegBytes: ByteArray,
    val orientation: ImageRotation
) {
    /**
     * Compares byte contents, because the generated data class equals would compare the ByteArray
     * by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EncodedImage
        if (!jpegBytes.contentEquals(other.jpegBytes)) return false
        if (orientation != other.orientation) return false
        return true
    }

    /**
     * Hashes byte contents to match equals.
     */
    override fun hashCode(): Int {
        var result = jpegBytes.contentHashCode()
        result = 31 * result + orientation.hashCode()
        return result
    }

    fun toBitmap(): Bitmap = BitmapFactory.decodeByteArray(
        jpegBytes,
        0,
        jpegBytes.size
    )

    /**
     * NO_WRAP yields one string without line breaks.
     */
    fun toBase64(): String = Base64.encodeToString(jpegBytes, Base64.NO_WRAP)
}
