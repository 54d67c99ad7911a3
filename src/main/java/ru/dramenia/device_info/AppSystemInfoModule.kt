/*
 * Gives React Native a map of device and app facts through getConstants. The constructor assigns
 * two companion-level preference stores, and getConstants reads both. One store creates a random
 * installation ID once and then reuses it. The other supplies the device ID when the system
 * Android ID is empty or matches one of the listed placeholder values. Version, build number and
 * user agent come from AppVersion, and the installer package is looked up with the API that suits
 * the SDK level.
 */
package ru.dramenia.device_info

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.version.AppVersion
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import java.util.UUID

class AppSystemInfoModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Assigns companion fields, so each new instance replaces the stores seen by all instances;
   * getConstants relies on this having run.
   */
  init {
      preferences =
      reactContext.getSharedPreferences(
        STORAGE_NAME, Context.MODE_PRIVATE
      )
      androidIdPreferences =
      reactContext.getSharedPreferences(ANDROID_ID_STORAGE_NAME, Context.MODE_PRIVATE)
  }

  override fun getConstants(): Map<String, Any> {
    val appContext: Context = reactApplicationContext
    val buildNumber: String = AppVersion.getBuildNumber(appContext)
    val appVersion: String = AppVersion.getLatestVersion(appContext)
    val packageManager = appContext.packageManager
    val applicationInfo = appContext.applicationInfo
    val contentResolver = appContext.contentResolver
    val packageName = appContext.packageName
    val systemVersion = Build.VERSION.RELEASE
    val brand = Build.BRAND
    val model = Build.MODEL
    val appName = applicationInfo.loadLabel(packageManager).toString()
    val userAgent = AppVersion.getUserAgent(appContext)
    val installationId: String?

    if (!preferences!!.contains(STORAGE_KEY)) {
      // With no stored key, a random UUID is created and saved; later calls read the saved value,
      // so the ID stays the same across calls.
      installationId = UUID.randomUUID().toString()
      preferences!!.edit()
        .putString(STORAGE_KEY, installationId)
        .apply()
    } else {
      installationId = preferences!!.getString(STORAGE_KEY, UNKNOWN_ANDROID_ID)
    }

    val systemAndroidId =
    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    // Uses the stored ID, or "unknown" when none is stored, if the system value is empty or equals
    // any of the three placeholder constants; otherwise it keeps the system value unchanged.
    val androidID =
      if (TextUtils.isEmpty(systemAndroidId) ||
        DROID_DEVICES_DEFAULT_ID  == systemAndroidId ||
        UNKNOWN_ANDROID_ID  == systemAndroidId ||
        DEFAULT_ANDROID_ID  == systemAndroidId) {
          androidIdPreferences!!.getString(ANDROID_ID_STORAGE_KEY , UNKNOWN_ANDROID_ID)
      } else {
        systemAndroidId
      }

      // From SDK R onward getInstallSourceInfo is used, older levels use the deprecated call;
      // NameNotFoundException yields null.
      val installerPackageName = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          packageManager.getInstallSourceInfo(packageName).installingPackageName
        } else {
          @Suppress("DEPRECATION")
          packageManager.getInstallerPackageName(packageName)
        }
      } catch (e: PackageManager.NameNotFoundException) {
        null
      }

      // A null installer, whether not found or not reported, is replaced by a fixed package name.
      val installationSource = installerPackageName ?: "com.android.vending"
      val constants: MutableMap<String, Any> = HashMap()

      // The !! throws if the resolved ID is null, since the map's value type Any admits no nulls.
      constants["deviceId"] = androidID!!
      constants["bundleId"] = packageName
      constants["systemVersion"] = systemVersion
      constants["buildNumber"] = buildNumber
      constants["appName"] = appName
      constants["appVersion"] = appVersion
      constants["installationSource"] = installationSource
      constants["installationId"] = installationId!!
      constants["brand"] = brand
      constants["model"] = model
      constants["systemName"] = "Android"
      constants["userAgent"] = userAgent

      return constants
  }

  override fun getName(): String = NAME

  companion object {
    /**
     * Name under which React Native exposes this module, returned by getName.
     */
    const val NAME: String = "AppSystemInfo"

     private const val STORAGE_NAME: String = "INSTALLATION"
     private const val STORAGE_KEY: String = "installation_id"

     /**
      * Serves as the default for missing preferences and, together with the next two values, as a
      * system Android ID that is rejected.
      */
     private const val UNKNOWN_ANDROID_ID: String = "unknown"
     private const val DROID_DEVICES_DEFAULT_ID: String = "9774d56d682e549c"
     private const val DEFAULT_ANDROID_ID: String = "000000000000000"

     private const val ANDROID_ID_STORAGE_NAME: String = "ANDROID_ID_STORAGE"
     private const val ANDROID_ID_STORAGE_KEY: String = "ANDROID_ID_STORAGE_KEY"


     /**
      * Companion-level, so shared by all instances; stays null until the first constructor runs.
      */
     private var androidIdPreferences: SharedPreferences? = null
     private var preferences: SharedPreferences? = null
  }
}
