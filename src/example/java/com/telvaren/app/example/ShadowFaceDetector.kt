// Stand-in for the device's native face finder behind android.media.FaceDetector (libFFTEm, which
// exists only on Android devices), so that the platform detector finds faces under Robolectric:
// a face is a patch of skin colour with two dark eyes in the upper half of it. Registered in
// src/test/resources/robolectric.properties; see the README.
package com.telvaren.app.example

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

@Implements(FaceDetector::class)
class ShadowFaceDetector {
  /** midpoint x, y and eyes' distance of each face found by the last detection */
  private var faces = emptyList<FloatArray>()

  @Implementation
  fun fft_detect(bitmap: Bitmap): Int {
    faces = listOfNotNull(findFace(bitmap))
    return faces.size
  }

  @Implementation
  fun fft_get_face(face: FaceDetector.Face, index: Int) {
    val (x, y, eyesDistance) = faces[index]
    ReflectionHelpers.setField(face, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD)
    ReflectionHelpers.setField(face, "mMidPointX", x)
    ReflectionHelpers.setField(face, "mMidPointY", y)
    ReflectionHelpers.setField(face, "mEyesDist", eyesDistance)
  }

  private fun findFace(bitmap: Bitmap): FloatArray? {
    val width = bitmap.width
    val height = bitmap.height
    val pixels = IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
    // skin: chroma in the usual skin range (YCbCr)
    val skin = BooleanArray(pixels.size) { i ->
      val (r, g, b) = Triple(Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i]))
      128 - 0.1687 * r - 0.3313 * g + 0.5 * b in 77.0..127.0 && 128 + 0.5 * r - 0.4187 * g - 0.0813 * b in 133.0..173.0
    }
    val rows = (0 until height).filter { y -> (0 until width).any { skin[y * width + it] } }
    if (skin.count { it } < pixels.size / 50) return null
    val top = rows.first()
    val faceHeight = rows.last() - top + 1
    // an eye: dark pixels between skin in the rows of the face's upper half, left or right of its middle
    val middle = (0 until pixels.size).filter { skin[it] }.map { it % width }.average()
    fun eye(left: Boolean): FloatArray? {
      val dark = mutableListOf<Pair<Int, Int>>()
      for (y in top + faceHeight / 5 until top + faceHeight / 2) {
        val xs = (0 until width).filter { skin[y * width + it] }
        if (xs.isEmpty()) continue
        for (x in xs.first() until xs.last()) {
          val c = pixels[y * width + x]
          if (!skin[y * width + x] && Color.red(c) + Color.green(c) + Color.blue(c) < 240 && (x < middle) == left) dark += x to y
        }
      }
      if (dark.size < 4) return null
      return floatArrayOf(dark.map { it.first }.average().toFloat(), dark.map { it.second }.average().toFloat())
    }
    val leftEye = eye(true) ?: return null
    val rightEye = eye(false) ?: return null
    return floatArrayOf((leftEye[0] + rightEye[0]) / 2, (leftEye[1] + rightEye[1]) / 2, rightEye[0] - leftEye[0])
  }
}
