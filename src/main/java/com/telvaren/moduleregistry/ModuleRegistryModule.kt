/*
 * Registers a React Native native module that JavaScript reaches under the name ModuleRegistry; it
 * exposes no methods of its own.
 */
package com.telvaren.moduleregistry

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ModuleRegistryModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "ModuleRegistry"
  }
}
