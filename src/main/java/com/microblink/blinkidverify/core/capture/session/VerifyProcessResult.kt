/*
 * Builds the result for one frame by having the native session fill three preallocated int arrays
 * in a single call, then decoding them. A nonzero int becomes true, and an enum value is found by
 * using the int as an index into that enum's entries. The sizes of the arrays fix the slot layout
 * that the native side writes into.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.CardOrientation
import com.microblink.blinkidverify.core.data.imageanalysis.DocumentImageColorStatus
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import com.microblink.core.session.DetectionStatus
import kotlinx.serialization.Serializable

/**
 * Result of processing a single image/frame by the capture session.
 *
 * This class contains the information returned from the native session,
 * including the frame analysis result and the result completeness flags.
 */
@Serializable
data class VerifyProcessResult(
    val frameAnalysisResult: FrameAnalysisResult,
    /**
     * Completeness of the results that the native session reported
     */
    val resultCompleteness: ResultCompleteness
) {

    companion object {
        /**
         * Writes into the three arrays in place. The returned flag decides whether
         * documentLocation is decoded or the location is left null.
         */
        private external fun nativeObtainStatusEnums(
            nativeSession: Long,
            resultCompletnessEnums: IntArray,
            frameAnalysisEnums: IntArray,
            documentLocation: IntArray
        ): Boolean

        fun fromNativeSessionContext(
            nativeSession: Long,
        ): VerifyProcessResult {
            // The arrays hold four completeness slots, nine frame-analysis slots, and nine
            // location slots (eight corner coordinates plus one orientation index). They start
            // zeroed, so any slot the native call leaves unwritten reads as false or as the first
            // enum entry.
            val resultCompletnessEnums = IntArray(4)
            val frameAnalysisEnums = IntArray(9)
            val documentLocation = IntArray(9)

            val success = nativeObtainStatusEnums(
                nativeSession,
                resultCompletnessEnums,
                frameAnalysisEnums,
                documentLocation
            )
            // Document location is only available when the native call succeeds
            val obtainedDocumentLocation = if (success) {
                // Slots are read as x,y pairs: [0],[1] is the first corner and [6],[7] the fourth.
                // Slot 8 indexes CardOrientation.entries, and an index outside that range throws
                // IndexOutOfBoundsException.
                DocumentLocation(
                    Quadrilateral(
                        Point(
                            documentLocation[0],
                            documentLocation[1]
                        ),
                        Point(
                            documentLocation[2],
                            documentLocation[3]
                        ),
                        Point(
                            documentLocation[4],
                            documentLocation[5]
                        ),
                        Point(
                            documentLocation[6],
                            documentLocation[7]
                        ),
                    ),
                    CardOrientation.entries[documentLocation[8]]
                )
            } else {
                // Only the location depends on success; the frame-analysis and completeness arrays
                // are decoded either way.
                null
            }

            // Slots are passed to the constructors in positional order, not index order. For the
            // frame analysis, slot 1 is a DetectionStatus; slots 4, 5 and 7 are indexes into the
            // other three enums; slots 0, 2, 3, 6 and 8 are flags. For completeness, slot 2 sets
            // frontSideFinished, 0 sets backSideFinished, 1 sets barcodeFrameCaptured and 3 sets
            // overallFlowFinished.
            return VerifyProcessResult(
                frameAnalysisResult = FrameAnalysisResult(
                    obtainedDocumentLocation,
                    DetectionStatus.entries[frameAnalysisEnums[1]],
                    frameAnalysisEnums[0] != 0,
                    frameAnalysisEnums[2] != 0,
                    ImageAnalysisDetectionStatus.entries[frameAnalysisEnums[4]],
                    DocumentImageColorStatus.entries[frameAnalysisEnums[5]],
                    VerifyProcessingStatus.entries[frameAnalysisEnums[7]],
                    frameAnalysisEnums[3] != 0,
                    frameAnalysisEnums[6] != 0,
                    frameAnalysisEnums[8] != 0
                ),
                resultCompleteness = ResultCompleteness(
                    resultCompletnessEnums[2] != 0,
                    resultCompletnessEnums[0] != 0,
                    resultCompletnessEnums[1] != 0,
                    resultCompletnessEnums[3] != 0
                )
            )
        }
    }
}
