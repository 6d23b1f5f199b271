/*
 * Carries a named image as a serializable Base64 string and, whenever an instance is created,
 * decodes it to bytes and then to a bitmap wrapped in ImageSource.
 */
package com.microblink.blinkidverify.core.data.model.result

import android.graphics.BitmapFactory
import android.util.Base64
import com.microblink.blinkidverify.core.data.model.request.ImageSource
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
public data class ImageResult(
    val name: String,
    val base64: String
) {

    /**
     * Must stay declared above image, whose initializer reads these bytes.
     */
    @Transient
    private val decodedBytes = Base64.decode(base64, Base64.DEFAULT)

    @Transient
    public val image: ImageSource = ImageSource(
        BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    )
}
