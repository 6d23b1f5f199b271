package com.microblink.blinkid.core.session

import android.os.Parcelable
import com.microblink.blinkid.core.settings.ScanningSettings
import kotlinx.parcelize.Parcelize

/**
 * Immutable, multi-feature settings that will be used in the creation of scanning sessions.
 *
 * These settings can be passed as arguments to initialize any feature-specific session.
 *
 * @param inputImageSource [InputImageSource] defining whether session is going to receive
 *                         video frame stream or a static photo.
 * @param scanningMode [ScanningMode] specifying whether session is going to support single-side or
 *                     multi-side scanning.
 * @param scanningSettings Parameter class shared among all scanning features
 */
@Parcelize
public data class BlinkIdSessionSettings(
    val inputImageSource: InputImageSource = InputImageSource.Video,
    val scanningMode: ScanningMode = ScanningMode.Automatic,
    val scanningSettings: ScanningSettings = ScanningSettings(),
) : Parcelable
