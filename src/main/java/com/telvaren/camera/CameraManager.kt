/*
 * Exposes CameraView to React Native as the native component ShpCamera, making one view per
 * mounted element and passing the cameraType and hasFaceDetection props straight to that view's
 * setters.
 */
package com.telvaren.camera

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class CameraManager : SimpleViewManager<CameraView>() {
  override fun getName() = "ShpCamera"

  @ReactProp(name = "cameraType")
  fun setCameraType(cameraView: CameraView, type: String) {
    cameraView.setCameraType(type)
  }

  @ReactProp(name = "hasFaceDetection")
  fun setFaceRecognition(cameraView: CameraView, faceRecognition: Boolean) {
    cameraView.setFaceRecognition(faceRecognition)
  }

  override fun createViewInstance(context: ThemedReactContext): CameraView {
    return CameraView(context)
  }
}
