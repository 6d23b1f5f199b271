/*
 * Turns the state of one native capture session into a serializable snapshot of frame analysis and
 * result completeness. The companion factory allocates three int buffers and passes them, with the
 * session handle, to a native method. It then decodes each buffer slot either as an enum ordinal
 * or as a flag where any nonzero value means true. The document location is built only when the
 * native call returns true; otherwise it is null, while every other field is still decoded from
 * the buffers.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.CardOrientation
import com.microblink.blinkidverify.core.data.imageanalysis.DocumentImageColorStatus
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import com.microblink.core.session.DetectionStatus
import kotlinx.serialization.Serializable

@Serializable
internal data class ProcessResult(
    val frameAnalysisResult: FrameAnalysisResult,
    val resultCompleteness: ResultCompleteness,
) {
    companion object {
        /**
         * The caller passes a handle to a native session; the returned object keeps none of it,
         * only the decoded values.
         */
        fun fromNativeSessionContext(nativeSession: Long): ProcessResult {
            // Each size is the highest index read below plus one: 4 completeness flags, 10
            // frame-analysis slots, and 9 location values (eight coordinates and one orientation
            // ordinal).
            val resultCompletnessEnums = IntArray(4)
            val frameAnalysisEnums = IntArray(10)
            val documentLocation = IntArray(9)

            // The arrays act as output buffers; the returned flag decides only whether the
            // location buffer is decoded.
            val shouldReturnValidRes =
                nativeObtainStatusEnums(
                    nativeSession = nativeSession,
                    resultCompletnessEnums = resultCompletnessEnums,
                    frameAnalysisEnums = frameAnalysisEnums,
                    documentLocation = documentLocation,
                )

            val validDocumentLocation =
                if (shouldReturnValidRes) {
                    // Slots 0–7 hold x,y pairs clockwise from the upper-left corner; for example,
                    // a buffer starting 10,20 gives upperLeft = (10,20).
                    DocumentLocation(
                        Quadrilateral(
                            upperLeft = Point(documentLocation[0], documentLocation[1]),
                            upperRight = Point(documentLocation[2], documentLocation[3]),
                            lowerRight = Point(documentLocation[4], documentLocation[5]),
                            lowerLeft = Point(documentLocation[6], documentLocation[7]),
                        ),
                        CardOrientation.entries[documentLocation[8]],
                    )
                } else {
                    // On a false return, the location buffer is not read at all.
                    null
                }

            val frameAnalysisResult =
                FrameAnalysisResult(
                    documentLocation = validDocumentLocation,
                    documentLocalizationStatus = DocumentLocalizationStatus.entries[frameAnalysisEnums[2]],
                    detectionStatus = DetectionStatus.entries[frameAnalysisEnums[1]],
                    isScreenCaptureDetected = frameAnalysisEnums[0] != 0,
                    isDocumentFlippedTooFast = frameAnalysisEnums[3] != 0,
                    imageAnalysisResultEnum = ImageAnalysisDetectionStatus.entries[frameAnalysisEnums[5]],
                    documentColorStatus = DocumentImageColorStatus.entries[frameAnalysisEnums[6]],
                    processingStatus = VerifyProcessingStatus.entries[frameAnalysisEnums[8]],
                    frameAnalysisEnums[4] != 0,
                    isPdf417QualityAcceptable = frameAnalysisEnums[7] != 0,
                    isPdf417ImageAnalysisDesiredCharsetPresent = frameAnalysisEnums[9] != 0,
                )

            return ProcessResult(
                frameAnalysisResult = frameAnalysisResult,
                resultCompleteness =
                    ResultCompleteness(
                        driversLicenseBackDocumentSideRecognized = resultCompletnessEnums[2] != 0,
                        driversLicenseFrontDocumentSideRecognized = resultCompletnessEnums[0] != 0,
                        pdf417BarcodeDecoded = resultCompletnessEnums[1] != 0,
                        enoughSignalForDocumentSideClassification = resultCompletnessEnums[3] != 0,
                    ),
            )
        }

        @Suppress("LongParameterList")
        private external fun nativeObtainStatusEnums(
            nativeSession: Long,
            resultCompletnessEnums: IntArray,
            frameAnalysisEnums: IntArray,
            documentLocation: IntArray,
        ): Boolean
    }
}
