package com.telvaren.scanner

import androidx.camera.core.ImageProxy
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.telvaren.app.example.Host
import com.telvaren.app.example.startMlKit
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
  private val host = Host(out = {}).start().apply { startMlKit() }

  @Test
  fun theScannerPackageCreatesItsModuleAndAView() {
    assertTrue("ShpScannerModule" in host.modules)
    val manager = host.packages.flatMap { it.createViewManagers(host.context) }.first { it.name == "ShpScanner" }
    // zxing-cpp's decoder is an Android library (the "zxing" engine): ML Kit's analyzer here
    val view = manager.createView(
      1, ThemedReactContext(host.context, host.activity),
      ReactStylesDiffMap(Host.fromJson(JSONObject("""{"supportedBarcodes": ["qr"]}""")) as ReadableMap), null, null
    ) as ScannerView
    assertTrue(view.analyzer() is MlKitBarcodeAnalyzer)
  }

  @Test
  fun theAnalyzerOnlyClosesTheFramesWhileJsHasCapturingOff() {
    host.run("ShpScannerModule.setCapturing false")
    val calls = mutableListOf<String>()
    val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
      calls += method.name
      null
    } as ImageProxy
    MlKitBarcodeAnalyzer(listOf("qr")) { fail("no frame is read") }.analyze(frame)
    assertEquals(listOf("close"), calls)
    host.run("ShpScannerModule.setCapturing true")
  }
}
