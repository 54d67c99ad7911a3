/*
 * Detects barcodes in CameraX analysis frames using ML Kit and reports the first non-empty value
 * with its format name through onBarCodeDetected. Frames are handled only while
 * ScannerModule.isCapturing is true, and a successful detection sets it to false, so later frames
 * are closed unread. Each ImageProxy must be closed exactly once along every path: when it is
 * skipped, when ML Kit is cancelled or completes, or after the inverted retry. When the
 * invertedScan local flag is on, a failed first pass hands the frame to retryWithInvertedBitmap,
 * which runs the same reader on a color-inverted bitmap.
 */
package com.telvaren.scanner

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import appconfig.AppConfigStore

class MlKitBarcodeAnalyzer(
    private val supportedBarcodes: List<String>,
    private val onBarCodeDetected: (Pair<String, String>) -> Unit
) : ImageAnalysis.Analyzer {
    
    /**
     * Format names missing from formatFlags are dropped. If none remain, the default client is
     * used with no format restriction; otherwise the flags are OR-ed into one mask, so for example
     * "qr" and "ean13" become FORMAT_QR_CODE or FORMAT_EAN_13.
     */
    private val reader = supportedBarcodes.mapNotNull { formatFlags[it] }.let { flags ->
        if (flags.isEmpty()) BarcodeScanning.getClient() else BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(flags.reduce { acc, v -> acc or v }).build()
        )
    }

    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    override fun analyze(image: ImageProxy) {
        val capturing = ScannerModule.isCapturing

        // Closing skipped frames lets CameraX deliver the next one.
        if (!capturing) {
            image.close()
            return
        }
        val mediaImage = image.image
        if (mediaImage != null) {
            val inputImage = InputImage.fromMediaImage(
                mediaImage,
                image.imageInfo.rotationDegrees
            )
            // From here on, detectBarcodes and its listeners are responsible for closing the
            // image.
            detectBarcodes(inputImage, image)
        } else {
            image.close()
        }
    }
    private fun detectBarcodes(inputImage: InputImage, image: ImageProxy) {
        // The flag is read on every frame and counts as on only when its string form is exactly
        // "true".
        val useInvertedScan = AppConfigStore.get("localFlags", "invertedScan").toString() == "true"
        reader.process(inputImage)
            .addOnSuccessListener { results ->
                val best = results.firstOrNull { !it.rawValue.isNullOrEmpty() } ?: return@addOnSuccessListener
                val value = best.rawValue!!
                val format = formatNames[best.format] ?: "unknown"
                onBarCodeDetected(value to format)
                // Clearing the flag stops later frames from being analyzed.
                ScannerModule.isCapturing = false
            }
            .addOnCanceledListener { image.close() }
            // A failure with inverted scan on leaves the frame open for the retry, which closes it.
            .addOnCompleteListener { if (it.exception == null || !useInvertedScan) image.close() }
            .addOnFailureListener { if (useInvertedScan) retryWithInvertedBitmap(image) else image.close() }
    }


    // Runs detection again on a color-inverted copy of the frame
    @SuppressLint("UnsafeOptInUsageError")
    private fun retryWithInvertedBitmap(image: ImageProxy) {
        val mediaImage = image.image ?: return
        val inputImage = InputImage.fromBitmap(
            invertColors(mediaImage.toBitmap()),
            image.imageInfo.rotationDegrees
        )
        reader.process(inputImage)
            .addOnSuccessListener { results ->
                val best = results.firstOrNull { !it.rawValue.isNullOrEmpty() } ?: run { image.close(); return@addOnSuccessListener }
                val value = best.rawValue!!
                val format = formatNames[best.format] ?: "unknown"
                onBarCodeDetected(value to format)
                ScannerModule.isCapturing = false
            }
            .addOnCanceledListener { image.close() }
            .addOnCompleteListener { image.close() }
            .addOnFailureListener { image.close() }
    }

    companion object {
        // Barcode format bit flags of the scanner
        private val formatFlags = mapOf(
            "aztec" to Barcode.FORMAT_AZTEC,
            "ean13" to Barcode.FORMAT_EAN_13,
            "ean8" to Barcode.FORMAT_EAN_8,
            "qr" to Barcode.FORMAT_QR_CODE,
            "pdf417" to Barcode.FORMAT_PDF417,
            "upc_e" to Barcode.FORMAT_UPC_E,
            "datamatrix" to Barcode.FORMAT_DATA_MATRIX,
            "code39" to Barcode.FORMAT_CODE_39,
            "code93" to Barcode.FORMAT_CODE_93,
            "itf14" to Barcode.FORMAT_ITF,
            "codabar" to Barcode.FORMAT_CODABAR,
            "code128" to Barcode.FORMAT_CODE_128,
            "upc_a" to Barcode.FORMAT_UPC_A,
        )

        /**
         * Reverse lookup from ML Kit format flag to name. Because the flags are distinct, no
         * entries collide.
         */
        private val formatNames = formatFlags.entries.associate { it.value to it.key }
    }
}
