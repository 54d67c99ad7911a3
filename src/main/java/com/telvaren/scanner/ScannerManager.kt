package com.telvaren.scanner

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * The scanner view "ShpScanner": the camera's picture, scanned for the barcodes of
 * `supportedBarcodes` by ML Kit or, with `engine` "zxing", by zxing-cpp. Each hit is the direct
 * event `onBarCodeDetected` with `{value, format}`.
 */
class ScannerManager : SimpleViewManager<ScannerView>() {
  override fun getName() = "ShpScanner"

  override fun createViewInstance(context: ThemedReactContext) = ScannerView(context)

  @ReactProp(name = "supportedBarcodes")
  fun setSupportedBarcodes(view: ScannerView, formats: ReadableArray?) {
    view.supportedBarcodes = formats?.toArrayList()?.map { it.toString() } ?: emptyList()
  }

  @ReactProp(name = "engine")
  fun setEngine(view: ScannerView, engine: String?) {
    view.engine = engine
  }

  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
    mapOf(ScannerView.EVENT to mapOf("registrationName" to ScannerView.EVENT))
}
