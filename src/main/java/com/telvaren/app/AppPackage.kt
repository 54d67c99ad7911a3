package com.telvaren.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.telvaren.auth.react.AuthModule
import com.telvaren.ixrenia.IxreNiaModule
import com.telvaren.moduleregistry.ModuleRegistryModule

/**
 * Creates every module of the app that no package of its own creates.
 */
class AppPackage : ReactPackage {
  override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(
    ModuleRegistryModule(context),
    IxreNiaModule(context),
    AuthModule(context)
  )

  override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
    emptyList()
}
