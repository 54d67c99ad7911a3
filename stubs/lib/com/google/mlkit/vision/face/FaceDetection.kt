// Stand-in for ML Kit's face detection (com.google.mlkit:face-detection), which no registry serves
// here: the members FaceDetection.kt calls, finding faces with Android's own
// android.media.FaceDetector. Written from its callers; see the README.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors

object FaceDetection {
  fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}

/**
 * What to find in a face. Android's detector finds whole faces only: the modes are kept with the
 * options, and no landmarks, contours or classes are made.
 */
class FaceDetectorOptions private constructor(val modes: Map<String, Int>) {
  class Builder {
    private val modes = mutableMapOf<String, Int>()
    fun setPerformanceMode(mode: Int) = apply { modes["performance"] = mode }
    fun setLandmarkMode(mode: Int) = apply { modes["landmark"] = mode }
    fun setContourMode(mode: Int) = apply { modes["contour"] = mode }
    fun setClassificationMode(mode: Int) = apply { modes["classification"] = mode }
    fun build() = FaceDetectorOptions(modes.toMap())
  }

  companion object {
    const val PERFORMANCE_MODE_ACCURATE = 2
    const val LANDMARK_MODE_ALL = 2
    const val CONTOUR_MODE_NONE = 1
    const val CLASSIFICATION_MODE_ALL = 2
  }
}

class FaceDetector internal constructor(val options: FaceDetectorOptions) {
  /** The faces in [image] (one made from a bitmap or a file), found off the calling thread. */
  fun process(image: InputImage): Task<List<android.media.FaceDetector.Face>> = Tasks.call(executor) {
    val bitmap = image.bitmapInternal
      ?: throw MlKitException("Only images made from a bitmap or a file are read", MlKitException.INVALID_ARGUMENT)
    // Android's detector reads RGB_565 bitmaps of an even width
    val even = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width and 1.inv(), bitmap.height)
      .copy(Bitmap.Config.RGB_565, false)
    val faces = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
    val found = android.media.FaceDetector(even.width, even.height, MAX_FACES).findFaces(even, faces)
    faces.take(found).filterNotNull()
  }

  /** Releases the detector; Android's detector holds nothing to release. */
  fun close() {}

  private companion object {
    const val MAX_FACES = 10
    val executor = Executors.newSingleThreadExecutor()
  }
}
