/*
 * Exposes a React Native module named Diagnostic with three calls that share no state and can run
 * in any order. One opens the system date and time settings, one resolves the signature from
 * AppUtils, and one reports which packages from a fixed list are installed.
 */
package com.telvaren.diagnostic

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import utils.AppUtils

class DiagnosticModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

  companion object {
    /**
     * These are the package names that getInstalledCompetitorApps checks, and each one becomes a
     * key of its returned map, so adding an entry here adds a key on the JavaScript side.
     */
    private val COMPETITOR_APPS =
      arrayOf(
        "io.samokat.timelabse",
        "com.sebbia.delivery",
        "com.magnit.delivery.courier",
        "ru.burgerking.logist",
        "ru.burgerking.courierapp",
        "com.x5.courierapp",
        "ru.wb.courier",
        "com.vkusvill.courier",
        "com.dodopizza.driveapp",
        "com.fwdelivery",
        "taxi.omtaxi",
        "ru.foodfox.courier.debug.releaseserver",
        "ru.courierica",
        "com.easybox.easybox",
        "ru.sushi.market.couriers",
        "ru.ozon.flex",
        "ru.pro.courier",
        "com.app.peshkariki",
        "com.fastrunkitchen",
        "pro.growfood.android",
        "ru.goldapple.courier",
        "ru.yandex.taximeter"
      )
  }

  override fun getName(): String {
    return "Diagnostic"
  }

  @ReactMethod
  @SuppressLint("QueryPermissionsNeeded")
  fun openDateTimeSettings() {
    // NEW_TASK is needed because the activity is started from the application context rather than
    // an Activity, and NO_HISTORY keeps the settings screen out of the back stack once the user
    // leaves it.
    val intent =
      Intent(Settings.ACTION_DATE_SETTINGS).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      }
    // When no activity handles the action, the call does nothing and reports nothing back to
    // JavaScript.
    if (intent.resolveActivity(reactApplicationContext.packageManager) != null) {
      reactApplicationContext.startActivity(intent)
    }
  }

  @ReactMethod
  @Throws(PackageManager.NameNotFoundException::class)
  fun getAppSignature(promise: Promise) {
    promise.resolve(AppUtils.getSignature(reactApplicationContext))
  }

  @ReactMethod
  fun getInstalledCompetitorApps(promise: Promise) {
    val map: WritableMap = Arguments.createMap()
    // For example, if only one listed package is present, the map has that key set to true and
    // every other listed key set to false.
    for (competitorApp in COMPETITOR_APPS) {
      map.putBoolean(
        competitorApp, AppUtils.isInstalled(reactApplicationContext, competitorApp)
      )
    }
    promise.resolve(map)
  }
}
