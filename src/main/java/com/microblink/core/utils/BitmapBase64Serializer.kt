/*
 * Nullable wrapper around BitmapBase64NonNullSerializer that writes null as an empty string, so a
 * missing image is still encoded as a string field. Non-null values take the same JPEG and Base64
 * path.
 */
package com.microblink.core.utils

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

object BitmapBase64Serializer : KSerializer<Bitmap?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Bitmap", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Bitmap?) {
        if (value != null) {
            BitmapBase64NonNullSerializer.serialize(encoder, value)
        } else {
            // The empty string is the null marker that deserialize recognises by its empty decoded
            // byte array.
            encoder.encodeString("")
        }
    }

    override fun deserialize(decoder: Decoder): Bitmap? {
        val string = decoder.decodeString()
        val byteArray = Base64.decode(string, Base64.DEFAULT)
        // Only empty input maps to null; a non-empty string that does not decode to an image still
        // throws.
        if (byteArray.isEmpty()) {
            return null
        }
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        return bitmap ?: throw SerializationException("Bitmap cannot be deserialized from Base64.")
    }
}
