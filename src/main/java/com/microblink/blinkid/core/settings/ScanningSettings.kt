/*
 * Immutable set of scanning options, each with a default, that can be sent between Android
 * components as a Parcelable. Blur and glare each pair a detection level with a flag to skip
 * affected images, while tilt has a level but no skip flag.
 */
package com.microblink.blinkid.core.settings

import android.os.Parcelable
import androidx.annotation.FloatRange
import kotlinx.parcelize.Parcelize
import org.jetbrains.annotations.ApiStatus

/**
 * Parcelize builds the parceling code from the primary constructor properties, so any option added
 * there is carried along. ScanningSettings() gives the default set, and copy(skipImagesWithGlare =
 * false) changes one option. The FloatRange on inputImageMargin is only a lint hint and is not
 * checked at runtime, so values outside 0 to 1 are still accepted.
 */
@Parcelize
data class ScanningSettings(
    val blurDetectionLevel: DetectionLevel = DetectionLevel.Mid,
    val skipImagesWithBlur: Boolean = true,
    val glareDetectionLevel: DetectionLevel = DetectionLevel.Mid,
    val skipImagesWithGlare: Boolean = true,
    val tiltDetectionLevel: DetectionLevel = DetectionLevel.Off,
    val skipImagesWithInadequateLightingConditions: Boolean = true,
    val skipImagesOccludedByHand: Boolean = true,
    val combineResultsFromMultipleInputImages: Boolean = true,
    val enableBarcodeScanOnly: Boolean = false,
    val customDocumentRules: List<DocumentRules> = emptyList(),
    val anonymizationMode: AnonymizationMode = AnonymizationMode.FullResult,
    val customDocumentAnonymizationSettings: List<DocumentAnonymizationSettings> = emptyList(),
    /**
     * By default, SDK doesn't return images - you can enable their return using this setting.
     */
    val returnInputImages: Boolean = false,
    val scanCroppedDocumentImage: Boolean = false,
    /**
     * Settings that allow for filtering specific recognition modes to reduce processing time or
     * exclude unwanted document types.
     */
    @ApiStatus.Experimental
    val recognitionModeFilter: RecognitionModeFilter = RecognitionModeFilter(),
    val enableCharacterValidation: Boolean = true,
    @param:FloatRange(from = 0.0, to = 1.0) val inputImageMargin: Float = 0.02f,
    val scanUnsupportedBack: Boolean = false,
    val allowUncertainFrontSideScan: Boolean = false,
    val maxAllowedMismatchesPerField: UInt = 0u,
    val scanPassportDataPageOnly: Boolean = true,
    val croppedImageSettings: CroppedImageSettings = CroppedImageSettings()
): Parcelable
