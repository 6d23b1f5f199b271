package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.CardOrientation
import kotlinx.serialization.Serializable

/**
 * Location of a document in the image and its orientation.
 */
@Serializable
data class DocumentLocation(
    /**
     * The location of the document in the image.
     */
    val location: Quadrilateral,
    val orientation: CardOrientation
)
