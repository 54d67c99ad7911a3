/*
 * Checks the camera module. The app packages must register ShpCameraModule and the ShpCamera view
 * manager. photo commands report a face only when face detection is requested, and capture rejects
 * when no view matches its tag. photo() runs a Host command on an image under the test resources
 * and returns the last output line.
 */
package com.telvaren.camera

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.telvaren.app.example.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  private fun photo(file: String, props: String): String {
    host.run("""photo "src/test/resources/camera/$file" $props""")
    return out.last()
  }

  @Test
  fun theAppPackageCreatesTheCameraModuleAndView() {
    assertTrue("ShpCameraModule" in host.modules)
    assertTrue(host.packages.flatMap { it.createViewManagers(host.context) }.any { it.name == "ShpCamera" })
  }

  @Test
  fun aPhotoIsCheckedForAFaceOnlyWithFaceDetection() {
    // The expected JSON escapes each slash as \/, so the working-directory path is escaped the
    // same way.
    val uri = "file:\\/\\/${System.getProperty("user.dir").replace("/", "\\/")}\\/src\\/test\\/resources\\/camera"
    assertEquals("""resolve {"uri":"$uri\/face.png","hasFace":true}""", photo("face.png", """{"hasFaceDetection": true}"""))
    assertEquals("""resolve {"uri":"$uri\/landscape.png","hasFace":false}""", photo("landscape.png", """{"hasFaceDetection": true}"""))
    // Without hasFaceDetection, the result has no hasFace key at all.
    assertEquals("""resolve {"uri":"$uri\/face.png"}""", photo("face.png", """{"cameraType": "front"}"""))
    // A missing file rejects with code io; the message is not checked.
    assertTrue(photo("none.png", """{"hasFaceDetection": true}""").startsWith("reject io "))
  }

  @Test
  fun captureWithNoCameraViewRejects() {
    // no UI manager to find a view by its tag (the host's UI queue is the test's thread)
    val context = object : ReactApplicationContext(host.app) {
      override fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? = null
      // Runs UI-queue work inline, so the promise settles before the assert.
      override fun runOnUiQueueThread(runnable: Runnable) = runnable.run()
    }
    var settled: String? = null
    // Only reject is overridden; if the call resolves, settled stays null and the assert fails.
    CameraModule(context).capture(7, object : PromiseImpl(null, null) {
      override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
        settled = "reject $code $message"
      }
    })
    assertEquals("reject capture No ShpCamera view with tag 7", settled)
  }
}
