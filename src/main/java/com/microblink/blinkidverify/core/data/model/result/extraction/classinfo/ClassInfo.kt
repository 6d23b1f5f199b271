package com.microblink.blinkidverify.core.data.model.result.extraction.classinfo

import kotlinx.serialization.Serializable

/**
 * All fields are nullable, so any combination may be absent. Kotlinx serialization stores each
 * enum by its constant name, so renaming one changes the serialized form.
 */
@Serializable
data class ClassInfo(
    val country: Country?,
    val region: Region?,
    val type: Type?,

    /**
     * The country name.
     */
    val countryName: String?,

    /**
     * The ISO 3166-1 alpha-3 country code.
     */
    val isoAlpha3CountryCode: String?,

    /**
     * The ISO 3166-1 alpha-2 country code.
     */
    val isoAlpha2CountryCode: String?,

    /**
     * The ISO 3166-1 numerical country code.
     */
    val isoNumericCountryCode: String?
)
