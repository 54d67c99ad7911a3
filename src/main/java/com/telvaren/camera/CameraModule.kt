/*
 * Gives JavaScript a capture call that takes a view's React tag and a promise. It finds the
 * matching CameraView on the UI queue thread and passes the promise to that view's capture, or
 * rejects the promise when no such view exists.
 */
package com.telvaren.camera

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.UIManagerModule

class CameraModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  override fun getName() = "ShpCameraModule"

  @ReactMethod
  fun capture(reactTag: Int, promise: Promise) {
    val uiManager = reactApplicationContext.getNativeModule(UIManagerModule::class.java)

    // The lookup and the hand-off both run later on the UI queue thread, so capture returns to
    // JavaScript at once and the promise is settled asynchronously.
    reactApplicationContext.runOnUiQueueThread {
      // A tag that names no mounted ShpCamera view, or no UI manager, rejects the capture.
      val view = try {
        uiManager?.resolveView(reactTag) as? CameraView
      } catch (e: IllegalViewOperationException) {
        null
      }

      if (view == null) {
        promise.reject("capture", "No ShpCamera view with tag $reactTag")
      } else {
        view.capture(promise)
      }
    }
  }
}
