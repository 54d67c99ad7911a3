/*
 * Checks the scanner package on a Robolectric host that has ML Kit started. The view manager it
 * registers must build a ScannerView whose analyzer is MlKitBarcodeAnalyzer. While the module has
 * capturing off, the analyzer must only close frames. With the invertedScan flag set, a failed
 * detection must not lead to the frame's planes being read after the frame is closed. Frames,
 * image info and the ML Kit scanner are java.lang.reflect.Proxy objects whose handlers record or
 * answer the calls the analyzer makes. The capturing flag and the AppConfigStore config are
 * changed through shared entry points, so the tests that change them set them back afterwards.
 */
package com.telvaren.scanner

import android.graphics.ImageFormat
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import appconfig.AppConfigStore
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.telvaren.app.example.Host
import com.telvaren.app.example.startMlKit
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
  /**
   * ML Kit is started on each fresh host, and the host's output lines are dropped.
   */
  private val host = Host(out = {}).start().apply { startMlKit() }

  @Test
  fun theScannerPackageCreatesItsModuleAndAView() {
    assertTrue("ShpScannerModule" in host.modules)
    // Searches the view managers of every package for "ShpScanner"; first throws if none has that
    // name.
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
    // Records the name of each method the analyzer calls on the frame, and returns null from every
    // call.
    val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
      calls += method.name
      null
    } as ImageProxy
    // The callback fails the test if the analyzer ever delivers a result.
    MlKitBarcodeAnalyzer(listOf("qr")) { fail("no frame is read") }.analyze(frame)
    // With capturing off, close is the only call: the image is never fetched.
    assertEquals(listOf("close"), calls)
    host.run("ShpScannerModule.setCapturing true")
  }

  @Test
  fun aFailedScanIsRetriedInvertedOnTheStillOpenFrame() {
    val defaults = AppConfigStore.getConfig()
    // Adds invertedScan = true to the localFlags map; getValue throws if the config has no
    // localFlags entry.
    AppConfigStore.setConfig(defaults + ("localFlags" to defaults.getValue("localFlags") + ("invertedScan" to true)))
    // closed flips when the frame's close is called; readClosed records whether any plane buffer
    // was read after that.
    var closed = false
    var readClosed = false
    // a 4 x 4 camera frame (YUV_420_888, its V and U planes interleaved as NV21)
    fun plane(size: Int, stride: Int) = object : Image.Plane() {
      override fun getRowStride() = 4
      override fun getPixelStride() = stride
      override fun getBuffer(): ByteBuffer {
        // The check runs on every buffer read, so any read made after close is caught.
        if (closed) readClosed = true
        return ByteBuffer.allocateDirect(size)
      }
    }
    // Its close does nothing, so only the frame proxy's close marks the frame as closed.
    val image = object : Image() {
      override fun getFormat() = ImageFormat.YUV_420_888
      override fun getWidth() = 4
      override fun getHeight() = 4
      override fun getTimestamp() = 0L
      override fun getTransform() = 0
      override fun getScalingMode() = 0
      override fun getPlanes() = arrayOf(plane(16, 1), plane(8, 2), plane(8, 2))
      override fun close() {}
    }
    // Answers 0 to every ImageInfo call.
    val info = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageInfo::class.java)) { _, _, _ -> 0 }
    val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
      when (method.name) {
        "getImage" -> image
        "getImageInfo" -> info
        "close" -> { closed = true; null }
        else -> null
      }
    } as ImageProxy
    // the decoder (native, not here) fails each detection
    val failing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeScanner::class.java)) { _, method, _ ->
      if (method.name == "process") Tasks.forException<Any>(MlKitException("no decoder", MlKitException.UNAVAILABLE)) else null
    }
    // The callback fails the test if a barcode is ever reported.
    val analyzer = MlKitBarcodeAnalyzer(listOf("qr")) { fail("no barcode is found") }
    // Swaps the analyzer's private reader for the failing scanner through reflection.
    MlKitBarcodeAnalyzer::class.java.getDeclaredField("reader").apply { isAccessible = true }.set(analyzer, failing)
    try {
      analyzer.analyze(frame)
      val deadline = System.currentTimeMillis() + 5_000
      // Idles the host in 20 ms steps, for at most 5 s, until the frame is closed.
      while (!closed && System.currentTimeMillis() < deadline) host.idle(20)
      assertTrue(closed)
      // The inverted retry read the planes while the frame was still open.
      assertFalse(readClosed)
    } finally {
      // Restores the original config even when an assertion has failed.
      AppConfigStore.setConfig(defaults)
    }
  }
}
