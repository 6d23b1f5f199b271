package com.microblink.blinkid.core.settings

/**
 * The mode used for anonymization of images and/or data in the scanning result.
 */
public enum class AnonymizationMode {
    /**
     * No anonymization of images and result field is performed.
     */
    None,

    /**
     * Only will images be anonymized.
     */
    ImageOnly,

    /**
     * Only result fields will be anonymized.
     */
    ResultFieldsOnly,

    /**
     * Both images and result fields will be anonymized.
     */
    FullResult
}
