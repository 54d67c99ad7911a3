package com.telvaren.camera

import android.net.Uri
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.uimanager.ThemedReactContext
import java.io.File
import java.io.IOException

/**
 * The camera view "ShpCamera": the picture of the front or back camera (`cameraType`); [capture]
 * takes a photo into the cache and resolves `{uri}`, with `hasFace` when `hasFaceDetection` is on.
 */
class CameraView(private val reactContext: ThemedReactContext) : CameraPreview(reactContext) {
  private val imageCapture = ImageCapture.Builder().build()
  private var camera = CameraSelector.DEFAULT_BACK_CAMERA
  private var faceRecognition = false

  fun setCameraType(type: String) {
    camera = if (type == "front") CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
    rebind()
  }

  fun setFaceRecognition(faceRecognition: Boolean) {
    this.faceRecognition = faceRecognition
  }

  override fun bind() = bind(camera, imageCapture)

  fun capture(promise: Promise) {
    val file = File.createTempFile("photo", ".jpg", reactContext.cacheDir)
    val options = ImageCapture.OutputFileOptions.Builder(file).build()
    imageCapture.takePicture(options, ContextCompat.getMainExecutor(reactContext), object : ImageCapture.OnImageSavedCallback {
      override fun onImageSaved(output: ImageCapture.OutputFileResults) = photoTaken(Uri.fromFile(file), promise)

      override fun onError(exception: ImageCaptureException) = promise.reject("capture", exception)
    })
  }

  /** Resolves the photo's [uri], checked for a face first when face recognition is on. */
  fun photoTaken(uri: Uri, promise: Promise) {
    val result = Arguments.createMap().apply { putString("uri", uri.toString()) }
    if (!faceRecognition) return promise.resolve(result)
    try {
      detectFaces(reactContext, uri,
        onSuccess = { hasFace -> promise.resolve(result.apply { putBoolean("hasFace", hasFace) }) },
        onError = { code, message -> promise.reject(code, message) })
    } catch (e: IOException) {
      promise.reject("io", e)
    }
  }
}
