/*
 * Gives React Native the app's own native modules and its one view manager. While building the
 * modules, it also registers the device-info, auth and analytics modules in the ServiceLocator
 * under their service interfaces. Code that looks up those services then gets the instances made
 * for this React context.
 */
package com.telvaren.app

import analyticscore.AnalyticsSink
import analyticscore.DeviceInfoProvider
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.telvaren.core.AppConfigModule
import com.telvaren.core.services.ServiceLocator
import com.telvaren.deviceinfo.DeviceInfoModule
import com.telvaren.diagnostic.DiagnosticModule
import com.telvaren.auth.react.AuthModule
import com.telvaren.core.auth.AuthProvider
import com.telvaren.alarm.AlarmSoundModule
import com.telvaren.analytics.AnalyticsModule
import com.telvaren.appupdater.AppUpdaterModule
import com.telvaren.camera.CameraManager
import com.telvaren.camera.CameraModule
import com.telvaren.fileloader.FileLoaderModule
import com.telvaren.ixrenia.IxreNiaModule
import com.telvaren.lifepay.LifePayModule
import com.telvaren.localnotifications.LocalNotificationsModule
import com.telvaren.pushnotifications.PushNotificationsModule
import com.telvaren.pushnotifications.gms.GmsMessagingFacade
import com.telvaren.locator.LocatorModule
import com.telvaren.moduleregistry.ModuleRegistryModule
import ru.dramenia.device_info.AppSystemInfoModule
import com.telvaren.splash.SplashModule

/**
 * Creates every module of the app that no package of its own creates.
 */
class AppPackage : ReactPackage {
  /**
   * A new set of module instances is made on each call. Each call registers the three services
   * again with those new instances.
   */
  override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(
    ModuleRegistryModule(context),
    IxreNiaModule(context),
    AppSystemInfoModule(context),
    AppConfigModule(context),
    // only the package sees the module instances: it registers the services the modules look up
    DeviceInfoModule(context).also { ServiceLocator.register(DeviceInfoProvider::class, it) },
    DiagnosticModule(context),
    SplashModule(context),
    AuthModule(context).also { ServiceLocator.register(AuthProvider::class, it) },
    AlarmSoundModule(context),
    FileLoaderModule(context),
    AppUpdaterModule(context),
    LifePayModule(context),
    LocalNotificationsModule(context),
    AnalyticsModule(context).also { ServiceLocator.register(AnalyticsSink::class, it) },
    PushNotificationsModule(context, GmsMessagingFacade()),
    CameraModule(context),
    LocatorModule(context)
  )

  /**
   * CameraManager is the only view manager, and a new one is made on each call.
   */
  override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(CameraManager())
}
