package com.microblink.blinkidverify.core.util

/**
 * List of all supported products by the SDK.
 */
public enum class Product {
    /**
     * Each constant names one product the SDK supports.
     */
    Pdf417Mobi,
    PhotoPay,
    BlinkID,
    BlinkInput,
    BlinkCard,
    DocumentVerification,
    Liveness,
    MicroblinkCore,

    /**
     * Represents an invalid product.
     */
    InvalidProduct,
}
