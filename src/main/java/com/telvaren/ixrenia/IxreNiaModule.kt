/*
 * Registers a React Native module under the name IxreNia; it exposes only that name and no
 * callable methods.
 */
package com.telvaren.ixrenia

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class IxreNiaModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return NAME
  }

  companion object {
    const val NAME = "IxreNia"
  }
}
