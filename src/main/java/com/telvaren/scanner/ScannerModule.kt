package com.telvaren.scanner

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * JS turns barcode scanning on (again, after a hit) and off; the analyzers of the scanner view
 * read [isCapturing] on every frame and clear it after a hit.
 */
class ScannerModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  override fun getName() = "ShpScannerModule"

  @ReactMethod
  fun setCapturing(capturing: Boolean) {
    isCapturing = capturing
  }

  companion object {
    // Written from the analysis thread and from JS
    @Volatile
    var isCapturing = true
  }
}
