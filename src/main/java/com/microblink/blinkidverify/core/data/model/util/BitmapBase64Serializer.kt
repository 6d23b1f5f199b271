package com.microblink.blinkidverify.core.data.model.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom serializer for the nullable [Bitmap].
 *
 * It serializes the [Bitmap] using Base64 encoding; a `null` value is written as an empty string.
 */
internal object BitmapBase64Serializer : KSerializer<Bitmap?> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "Bitmap",
        kind = PrimitiveKind.STRING
    )

    /**
     * Serializes a nullable [Bitmap] to Base64 string.
     */
    override fun serialize(encoder: Encoder, value: Bitmap?) {
        // Null is written as an empty string, which decodes to zero bytes and maps back to null in
        // deserialize.
        if (value == null) {
            encoder.encodeString("")
            return
        }
        // A failed compression throws in the delegate rather than writing an empty string, so the
        // empty string stays reserved for null.
        BitmapBase64NonNullSerializer.serialize(encoder, value)
    }

    /**
     * Deserializes a nullable [Bitmap] from Base64 string.
     *
     * @throws SerializationException if the deserialization fails.
     */
    override fun deserialize(decoder: Decoder): Bitmap? {
        val decodedBytes = Base64.decode(decoder.decodeString(), Base64.DEFAULT)
        // Zero decoded bytes mean null. Non-empty bytes that are not an image throw instead of
        // returning null.
        return if (decodedBytes.isEmpty()) null
        else BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            ?: throw SerializationException("Bitmap cannot be deserialized from Base64.")
    }

}
