/*
 * Shows the back camera with an image analysis use case whose analyzer reports barcodes as React
 * direct events. Setting either prop rebinds, so bind builds a new analyzer from the current
 * format list and engine. Each detected barcode becomes a {value, format} map sent to this view's
 * id.
 */
package com.telvaren.scanner

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.telvaren.camera.CameraPreview
import java.util.concurrent.Executors

/** The back camera's picture with a barcode analyzer on its frames (see [ScannerManager]). */
class ScannerView(private val reactContext: ThemedReactContext) : CameraPreview(reactContext) {
  /**
   * A single thread for all analysis, so frames are analyzed one at a time and in order.
   */
  private val analysisExecutor = Executors.newSingleThreadExecutor()

  var supportedBarcodes: List<String> = emptyList()
    set(value) { field = value; rebind() }

  var engine: String? = null
    set(value) { field = value; rebind() }

  override fun bind() {
    // Keep-only-latest drops frames the analyzer cannot keep up with instead of queueing them.
    val analysis = ImageAnalysis.Builder()
      .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
      .build()
    analysis.setAnalyzer(analysisExecutor, analyzer())
    bind(CameraSelector.DEFAULT_BACK_CAMERA, analysis)
  }

  /**
   * Any engine other than "zxing", null included, selects ML Kit.
   */
  fun analyzer(): ImageAnalysis.Analyzer =
    if (engine == "zxing") ZxingBarcodeAnalyzer(supportedBarcodes, ::onBarCodeDetected)
    else MlKitBarcodeAnalyzer(supportedBarcodes, ::onBarCodeDetected)

  private fun onBarCodeDetected(barcode: Pair<String, String>) {
    val event = Arguments.createMap().apply {
      putString("value", barcode.first)
      putString("format", barcode.second)
    }
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, EVENT, event)
  }

  companion object {
    const val EVENT = "onBarCodeDetected"
  }
}
