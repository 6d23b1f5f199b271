/*
 * Builds a Kotlin snapshot of one scanned side from a native result handle. The companion's
 * factory asks the native layer for eight sub-result handles in turn, each through its own
 * external getter. Every non-zero handle is turned into its Kotlin type through that type's
 * pointer factory, and a zero handle becomes a null property. The handle passed in is only read,
 * and the class itself keeps no native handle as a field.
 */
package com.microblink.blinkid.core.result

import com.microblink.blinkid.core.result.barcode.BarcodeResult
import com.microblink.blinkid.core.result.image.CroppedImageResult
import com.microblink.blinkid.core.result.image.DetailedCroppedImageResult
import com.microblink.blinkid.core.result.image.InputImageResult
import com.microblink.blinkid.core.result.mrz.MrzResult
import com.microblink.blinkid.core.result.viz.VizResult

/**
 * Every property is nullable because each part of the scan may be absent. As a data class, equals
 * and hashCode compare all eight properties.
 */
data class SingleSideScanningResult(
    val viz: VizResult?,
    val mrz: MrzResult?,
    val barcode: BarcodeResult?,
    val inputImage: InputImageResult?,
    val barcodeInputImage: InputImageResult?,
    val documentImage: CroppedImageResult?,
    val faceImage: DetailedCroppedImageResult?,
    val signatureImage: DetailedCroppedImageResult?,
) {
    companion object {

        /**
         * Each getter returns a native handle for one sub-result of the given result handle, with
         * 0 meaning that part is absent. They are private, so only the factory below calls them.
         */
        private external fun nativeGetVizResult(nativePointer: Long): Long

        private external fun nativeGetMrzResult(nativePointer: Long): Long

        private external fun nativeGetBarcodeResult(nativePointer: Long): Long

        private external fun nativeGetInputImage(nativePointer: Long): Long

        private external fun nativeGetBarcodeInputImage(nativePointer: Long): Long

        private external fun nativeGetDocumentImage(nativePointer: Long): Long

        private external fun nativeGetFaceImage(nativePointer: Long): Long

        private external fun nativeGetSignatureImage(nativePointer: Long): Long

        /**
         * Makes no zero check on nativePointer itself, unlike
         * StringResult.fromStringResultPointer, and passes the handle straight to every native
         * getter. Each sub-result is converted before the next lookup.
         */
        internal fun fromSingleSideScanningResultPointer(
            nativePointer: Long,
        ): SingleSideScanningResult {
            val vizPointer = nativeGetVizResult(nativePointer)
            // A zero handle maps to null. For example, if nativeGetMrzResult returns 0L, mrz is
            // null while viz may still be set.
            val vizResult = if (vizPointer == 0L) {
                null
            } else {
                VizResult.fromVizResultPointer(vizPointer)
            }

            val mrzPointer = nativeGetMrzResult(nativePointer)
            val mrzResult = if (mrzPointer == 0L) {
                null
            } else {
                MrzResult.fromMrzResultPointer(mrzPointer)
            }

            val barcodePointer = nativeGetBarcodeResult(nativePointer)
            val barcodeResult = if (barcodePointer == 0L) {
                null
            } else {
                BarcodeResult.fromBarcodeResultPointer(barcodePointer)
            }

            // Both input-image properties use the same InputImageResult factory but come from
            // separate getters, so inputImage and barcodeInputImage can differ or be null
            // independently.
            val inputImagePointer = nativeGetInputImage(nativePointer)
            val inputImage = if (inputImagePointer == 0L) {
                null
            } else {
                InputImageResult.createFromNativePointer(inputImagePointer)
            }

            val barcodeInputImagePointer = nativeGetBarcodeInputImage(nativePointer)
            val barcodeInputImage = if (barcodeInputImagePointer == 0L) {
                null
            } else {
                InputImageResult.createFromNativePointer(barcodeInputImagePointer)
            }

            val documentImagePointer = nativeGetDocumentImage(nativePointer)
            val documentImage = if (documentImagePointer == 0L) {
                null
            } else {
                CroppedImageResult.createFromNativePointer(documentImagePointer)
            }

            // Face and signature share DetailedCroppedImageResult, while the document image uses
            // plain CroppedImageResult.
            val faceImagePointer = nativeGetFaceImage(nativePointer)
            val faceImage = if (faceImagePointer == 0L) {
                null
            } else {
                DetailedCroppedImageResult.createFromNativePointer(faceImagePointer)
            }

            val signatureImagePointer = nativeGetSignatureImage(nativePointer)
            val signatureImage = if (signatureImagePointer == 0L) {
                null
            } else {
                DetailedCroppedImageResult.createFromNativePointer(signatureImagePointer)
            }

            // Named arguments keep the eight locals matched to their properties. Several have
            // identical types, so a positional swap such as faceImage for signatureImage would
            // still compile.
            return SingleSideScanningResult(
                viz = vizResult,
                mrz = mrzResult,
                barcode = barcodeResult,
                inputImage = inputImage,
                barcodeInputImage = barcodeInputImage,
                documentImage = documentImage,
                faceImage = faceImage,
                signatureImage = signatureImage,
            )
        }
    }
}
