/*
 * Registers the scanner with React Native: createNativeModules returns one new ScannerModule, and
 * createViewManagers returns one new ScannerManager, each time it is called.
 */
package com.telvaren.scanner

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ScannerPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return mutableListOf<NativeModule>().apply {
            add(ScannerModule(reactContext))
        }
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return mutableListOf<ViewManager<*, *>>().apply {
            add(ScannerManager())
        }
    }
}
