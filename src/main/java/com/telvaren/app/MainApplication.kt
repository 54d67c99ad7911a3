package com.telvaren.app

import android.app.Application
import android.util.Log
import app.bundle.registerBundleFonts
import app.bundle.resolveBundlePath
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.shell.MainReactPackage
import com.telvaren.core.services.NotificationFactory
import com.telvaren.core.services.ServiceLocator
import com.telvaren.localnotifications.LocalNotificationsModule
import model.NotificationHelper
import welsaria.WelsaRiaPackage

/**
 * The app's start: React Native's host, with the app's packages.
 */
class MainApplication : Application(), ReactApplication {

  override fun onCreate() {
    super.onCreate()
    // the notification helper, also for the services the system starts with no React instance
    LocalNotificationsModule(ReactApplicationContext(this)).let {
      ServiceLocator.register(NotificationHelper::class, it)
      ServiceLocator.register(NotificationFactory::class, it)
    }
  }

  override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
    override fun getUseDeveloperSupport(): Boolean = false

    override fun getPackages(): List<ReactPackage> = listOf(
      MainReactPackage(),
      AppPackage(),
      WelsaRiaPackage({ Log.e("WelsaRia", "bundle update failed", it) }, versionName, welsaRiaHost, getString(R.string.welsaria_application))
    )

    // A downloaded bundle, when one is there and picked (its fonts registered); else the built-in one
    override fun getJSBundleFile(): String? =
      resolveBundlePath(this@MainApplication, versionName)?.also { registerBundleFonts() } ?: super.getJSBundleFile()

    override fun getJSMainModuleName(): String = "index"
  }

  private val versionName: String
    get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

  // The update server: the res/values setting, or where a run points it (-Dwelsaria.host=URL)
  private val welsaRiaHost: String
    get() = System.getProperty("welsaria.host") ?: getString(R.string.welsaria_host)
}
