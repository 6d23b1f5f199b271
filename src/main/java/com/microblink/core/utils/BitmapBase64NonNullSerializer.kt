/*
 * Converts a non-null Bitmap to and from one Base64 string so kotlinx.serialization can store it
 * as a string field. Writing compresses to JPEG and encodes without line breaks. Reading reverses
 * both steps and throws SerializationException if compression or image decoding fails.
 */
package com.microblink.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BitmapBase64NonNullSerializer : KSerializer<Bitmap> {
    /**
     * JPEG quality on the 0–100 scale; JPEG is lossy, so a round trip does not return identical
     * pixels.
     */
    private const val COMPRESSED_IMAGE_QUALITY = 95

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("NonNullBitmap", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Bitmap) {
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            if (!value.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_IMAGE_QUALITY, byteArrayOutputStream)) {
                throw SerializationException("Couldn't serialize Bitmap to Base64.")
            }
            val encodedBytes = byteArrayOutputStream.toByteArray()
            val encodedString = Base64.encodeToString(encodedBytes, Base64.NO_WRAP)
            encoder.encodeString(encodedString)
        }
    }

    override fun deserialize(decoder: Decoder): Bitmap {
        val string = decoder.decodeString()
        // DEFAULT decoding accepts both wrapped and unwrapped Base64 input.
        val bytes = Base64.decode(string, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return bitmap ?: throw SerializationException("Bitmap cannot be deserialized from Base64.")
    }
}
