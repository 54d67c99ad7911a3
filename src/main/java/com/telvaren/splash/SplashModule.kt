/*
 * Registers a React Native module named Splash whose one JavaScript-callable method, hide, calls
 * hideSplash on the shared AppSetup instance.
 */
package com.telvaren.splash

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.splash.AppSetup

class SplashModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun hide() {
    AppSetup.instance.hideSplash()
  }

  companion object {
    const val NAME = "Splash"
  }
}
