package com.microblink.blinkidverify.core.data.model.util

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

/**
 * Custom serializer for the [Bitmap].
 *
 * It serializes the [Bitmap] as a JPEG image encoded to a Base64 string.
 */
internal object BitmapBase64NonNullSerializer : KSerializer<Bitmap> {

    /**
     * The serial name differs from the nullable serializer's "Bitmap", so the two primitive
     * descriptors stay distinguishable.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "NonNullBitmap",
        kind = PrimitiveKind.STRING
    )

    /**
     * Serializes a [Bitmap] to Base64 string.
     *
     * @throws SerializationException if the compression fails.
     */
    override fun serialize(encoder: Encoder, value: Bitmap) {
        ByteArrayOutputStream().use { baos ->
            val compressedSuccessfully = value.compress(
                Bitmap.CompressFormat.JPEG,
                COMPRESSED_IMAGE_QUALITY,
                baos
            )
            // Throwing here keeps an empty string from being written, because the nullable
            // serializer reads an empty string back as null.
            if (!compressedSuccessfully) {
                throw SerializationException("Couldn't serialize Bitmap to Base64.")
            }
            // JPEG is lossy and has no alpha channel, so a round trip returns an opaque bitmap
            // whose pixels differ slightly from the source.
            val bytesSource = baos.toByteArray()
            // NO_WRAP keeps the value on one line with no inserted line breaks.
            val base64String = Base64.encodeToString(
                bytesSource,
                Base64.NO_WRAP
            )
            encoder.encodeString(base64String)
        }
    }

    /**
     * Deserializes a [Bitmap] from Base64 string.
     *
     * @throws SerializationException if the deserialization fails.
     */
    override fun deserialize(decoder: Decoder): Bitmap {
        val decodedBytes = Base64.decode(decoder.decodeString(), Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image, and that case
        // surfaces as SerializationException.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            ?: throw SerializationException("Bitmap cannot be deserialized from Base64.")
    }

    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private const val COMPRESSED_IMAGE_QUALITY = 95

}
