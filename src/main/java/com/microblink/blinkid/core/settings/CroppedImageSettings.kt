package com.microblink.blinkid.core.settings

import android.os.Parcelable
import androidx.annotation.FloatRange
import kotlinx.parcelize.Parcelize

/**
 * Cropped image settings. Use this class to configure what cropped images
 * will SDK return in the image result object.
 */
@Parcelize
public data class CroppedImageSettings public constructor(
    /**
     * Desired dots per inch (DPI) for cropped image returned by the SDK. Cropped image might
     * have a different DPI if desired DPI cannot be achieved using the supported resolution of the
     * provided image.
     */
    public var dotsPerInch: UShort = 250u,

    /**
     * The ratio of the cropped image each side is extended, due to recognized output
     * having a fixed constant aspect ratio. This value can possibly be [0..1].
     */
    @FloatRange(from = 0.0, to = 1.0)
    public var extensionFactor: Float = 0f,

    /**
     * Return cropped and transformed document image as part of the image result.
     */
    public var returnDocumentImage: Boolean = false,

    /**
     * Return an extracted face image as part of the image results.
     */
    public var returnFaceImage: Boolean = false,

    /**
     * Return an extracted signature image as part of the image results.
     */
    public var returnSignatureImage: Boolean = false
) : Parcelable
