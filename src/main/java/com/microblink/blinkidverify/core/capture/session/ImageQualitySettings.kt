/*
 * Bundles optional match levels for seven image-quality checks and an interpretation mode into one
 * settings value, with every field defaulting to null.
 */
package com.microblink.blinkidverify.core.capture.session

import android.os.Parcelable
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Parcelize and Serializable let the settings cross Android component boundaries or be encoded,
 * and JvmOverloads lets Java callers omit trailing arguments.
 */
@Parcelize
@Serializable
data class ImageQualitySettings @JvmOverloads constructor(
    val blurMatchLevel: MatchLevel? = null,
    val glareMatchLevel: MatchLevel? = null,
    val lightingMatchLevel: MatchLevel? = null,
    val sharpnessMatchLevel: MatchLevel? = null,
    val handOcclusionMatchLevel: MatchLevel? = null,
    val dpiMatchLevel: MatchLevel? = null,
    val tiltMatchLevel: MatchLevel? = null,
    val imageQualityInterpretation: ImageQualityInterpretation? = null,
) : Parcelable
