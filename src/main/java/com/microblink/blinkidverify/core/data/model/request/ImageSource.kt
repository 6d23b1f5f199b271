/*
 * Carries a request image as an optional Android Bitmap or URL.
 */
package com.microblink.blinkidverify.core.data.model.request

import android.graphics.Bitmap
import com.microblink.blinkidverify.core.data.model.util.BitmapBase64Serializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageSource @JvmOverloads constructor(
    @Serializable(with = BitmapBase64Serializer::class)
    @SerialName("base64")
    val image: Bitmap?,
    val imageUrl: String? = null,
)
