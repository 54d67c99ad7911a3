/*
 * Detects barcodes in CameraX analysis frames using zxing-cpp and reports each non-empty decoded
 * text with its format name through onBarCodeDetected. The reader is configured once in init from
 * the requested format names. analyze skips frames while ScannerModule.isCapturing is false,
 * decodes the whole frame, and clears the flag after a hit. The reader's own tryInvert option
 * takes the place of the separate inverted pass in the ML Kit analyzer.
 */
package com.telvaren.scanner

import android.graphics.Rect
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import zxingcpp.BarcodeReader

class ZxingBarcodeAnalyzer(
    private val supportedBarcodes: List<String>,
    private val onBarCodeDetected: (Pair<String, String>) -> Unit
) : ImageAnalysis.Analyzer {

    private val reader = BarcodeReader()

    init {
        // Format names missing from formatMap are dropped, and the rest form the set of enabled
        // formats.
        reader.options.formats = supportedBarcodes.mapNotNull { formatMap[it] }.toSet()
        // These three options make the reader spend more effort and also try inverted and rotated
        // symbols.
        reader.options.tryHarder = true
        reader.options.tryInvert = true
        reader.options.tryRotate = true
        reader.options.textMode = BarcodeReader.TextMode.PLAIN
    }

    override fun analyze(image: ImageProxy) {
        val capturing = ScannerModule.isCapturing

        if (!capturing) {
            image.close()
            return
        }

        // Resets the crop to the full frame so the reader scans the entire image.
        image.setCropRect(Rect(0, 0, image.width, image.height))

        try {
            // use closes the image after the loop, even if reading throws.
            image.use {
                // Every result with non-empty text is reported, so several barcodes in one frame
                // produce several callbacks.
                for (result in reader.read(image)) {
                    val text = result.text ?: continue
                    if (text.isEmpty()) continue
                    val format = formatNames[result.format] ?: "unknown"
                    onBarCodeDetected(text.toString() to format)
                    ScannerModule.isCapturing = false
                }
            }
        } catch (e: Throwable) {
            // Errors are only printed, and the next frame is analyzed as usual.
            e.printStackTrace()
        }
    }

    companion object {
        private val formatMap = mapOf(
            "aztec" to BarcodeReader.Format.AZTEC,
            "ean13" to BarcodeReader.Format.EAN_13,
            "ean8" to BarcodeReader.Format.EAN_8,
            "qr" to BarcodeReader.Format.QR_CODE,
            "rm_qr" to BarcodeReader.Format.RMQR_CODE,
            "micro_qr" to BarcodeReader.Format.MICRO_QR_CODE,
            "pdf417" to BarcodeReader.Format.PDF_417,
            "upc_e" to BarcodeReader.Format.UPC_E,
            "datamatrix" to BarcodeReader.Format.DATA_MATRIX,
            "code39" to BarcodeReader.Format.CODE_39,
            "code93" to BarcodeReader.Format.CODE_93,
            "itf14" to BarcodeReader.Format.ITF,
            "codabar" to BarcodeReader.Format.CODABAR,
            "code128" to BarcodeReader.Format.CODE_128,
            "upc_a" to BarcodeReader.Format.UPC_A,
            "gs1DataBar" to BarcodeReader.Format.DATA_BAR,
            "gs1DataBarExpanded" to BarcodeReader.Format.DATA_BAR_EXP,
            "maxicode" to BarcodeReader.Format.MAXI_CODE,
        )

        /**
         * Reverse lookup from zxing format to name, used to label each result.
         */
        private val formatNames = formatMap.entries.associate { (k, v) -> v to k }
    }
}
