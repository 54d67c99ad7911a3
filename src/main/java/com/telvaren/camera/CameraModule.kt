package com.telvaren.camera

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.UIManagerModule

class CameraModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  override fun getName() = "ShpCameraModule"

  @ReactMethod
  fun capture(reactTag: Int, promise: Promise) {
    val uiManager = reactApplicationContext.getNativeModule(UIManagerModule::class.java)

    // resolveView must run on the UI queue thread, so the lookup is posted there.
    reactApplicationContext.runOnUiQueueThread {
      // reactTag must name a mounted ShpCamera view; the cast has no fallback.
      val view = uiManager?.resolveView(reactTag) as CameraView

      view.capture(promise)
    }
  }
}
