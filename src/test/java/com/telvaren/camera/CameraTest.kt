package com.telvaren.camera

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
    val uri = "file:\\/\\/${System.getProperty("user.dir").replace("/", "\\/")}\\/src\\/test\\/resources\\/camera"
    assertEquals("""resolve {"uri":"$uri\/face.png","hasFace":true}""", photo("face.png", """{"hasFaceDetection": true}"""))
    assertEquals("""resolve {"uri":"$uri\/landscape.png","hasFace":false}""", photo("landscape.png", """{"hasFaceDetection": true}"""))
    assertEquals("""resolve {"uri":"$uri\/face.png"}""", photo("face.png", """{"cameraType": "front"}"""))
    assertTrue(photo("none.png", """{"hasFaceDetection": true}""").startsWith("reject io "))
  }
}
