/*
 * Gives React Native JavaScript control over downloaded bundles, keeping all state in the
 * "WelsaRia" shared preferences. initialize saves the enabled flag and, when enabled, starts a
 * background download through WelsaRiaModuleNative. When it is disabled after a bundle version was
 * recorded, initialize clears the saved bundle keys and restarts the process. applyNewBundle later
 * reads the same keys (bundle version, handshake status, failure-report flag) to report a rejected
 * or pending bundle to JavaScript, then marks the handshake confirmed.
 */
package ru.dramenia.code_push

import android.content.Context
import app.bundle.findLatestBundle
import app.bundle.isWelsaRiaEnabled
import welsaria.WelsaRiaModuleNative
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.welsaria.HandshakeState
import app.welsaria.Settings

class WelsaRiaModule(
  val context: ReactApplicationContext,
  val captureException: (Throwable) -> Unit,
  private val versionName: String,
  val host: String,
  val application: String
) : ReactContextBaseJavaModule(context) {

  override fun getName(): String = "WelsaRiaModule"

  @ReactMethod
  fun applyNewBundle(promise: Promise) {
    if (!isWelsaRiaEnabled(context)) {
      promise.resolve(null)
      return
    }

    val latestBundle = findLatestBundle(context)
    if (latestBundle == null) {
      promise.resolve(null)
      return
    }

    val welsaRiaPrefs = context.getSharedPreferences("WelsaRia", Context.MODE_PRIVATE)
    // A missing version falls back to "0.0.0", so it can match only a bundle whose version is
    // literally "0.0.0".
    val previousBundleVersion = welsaRiaPrefs.getString(Settings.BundleVersion.key, "0.0.0") ?: "0.0.0"

    val bundleVersion = latestBundle.version
    // Cuts from the first " (" onward, e.g. "3.4.1 (512)" becomes "3.4.1"; a name without that
    // suffix is kept whole.
    val appVersion = versionName.substringBefore(" (")

    val data = Arguments.createMap()
    val isRejected = welsaRiaPrefs.getInt(Settings.HandshakeStatus.key, HandshakeState.Unknown.value) == HandshakeState.Rejected.value
    // Taken only when the newest bundle has the recorded version and the status is Rejected, e.g.
    // recorded "1.2.0", latest "1.2.0".
    if (previousBundleVersion == bundleVersion && isRejected) {
      val shouldSendWelsaRiaFailureReport = welsaRiaPrefs.getBoolean(Settings.ShouldSendWelsaRiaFailureReport.key, false)

      if (shouldSendWelsaRiaFailureReport) {
        data.putBoolean("isSuccess", false)
        data.putString("currentAppVersion", appVersion)
        data.putString("rolloutVersion", previousBundleVersion)
        // Clearing the flag sends the failure report once; later calls with the same rejected
        // bundle resolve null.
        welsaRiaPrefs.edit().putBoolean(Settings.ShouldSendWelsaRiaFailureReport.key, false).apply()
        promise.resolve(data)
      } else {
        promise.resolve(null)
      }

      // Returning here keeps the Rejected status from being overwritten with Confirmed below.
      return
    }

    val isWaitingForHandshake = welsaRiaPrefs.getInt(Settings.HandshakeStatus.key, HandshakeState.Unknown.value) == HandshakeState.WaitingForAHandshake.value
    if (isWaitingForHandshake) {
      data.putBoolean("isSuccess", true)
      data.putString("currentAppVersion", appVersion)
      data.putString("rolloutVersion", previousBundleVersion)
      promise.resolve(data)
    }

    // Every path that reaches this line, the waiting one included, records the handshake as
    // Confirmed.
    welsaRiaPrefs.edit().putInt(Settings.HandshakeStatus.key, HandshakeState.Confirmed.value).apply()
    promise.resolve(null)
  }

  @ReactMethod
  fun initialize(isCodePushEnabled: Boolean) {
    val welsaRiaPrefs = context.getSharedPreferences("WelsaRia", Context.MODE_PRIVATE)
    welsaRiaPrefs.edit().putBoolean(Settings.IsWelsaRiaEnabled.key, isCodePushEnabled).apply()
    val hadBundle = welsaRiaPrefs.getString(Settings.BundleVersion.key, null) != null
    // Restarts only when the module is disabled and a bundle version is saved; false with no saved
    // version changes nothing else.
    val forceRestart = !isCodePushEnabled && hadBundle

    if (isCodePushEnabled) {
      // The download runs on Dispatchers.Default, and initialize returns without waiting for it.
      MainScope().launch(Dispatchers.Default) {
        val welsaRiaModuleNative = WelsaRiaModuleNative(
          context,
          captureException,
          versionName,
          host,
          application
        )
        val showNotification = false
        welsaRiaModuleNative.downloadNewVersion(showNotification)
      }
    }

    if (forceRestart) {
      // Drops the version, build number, handshake status and report flag so the relaunched
      // process finds no recorded bundle.
      welsaRiaPrefs.edit()
        .apply {
          remove(Settings.BundleVersion.key)
          remove(Settings.BundleBuildNumber.key)
          remove(Settings.HandshakeStatus.key)
          remove(Settings.ShouldSendWelsaRiaFailureReport.key)
        }.apply()

      restartApp()
    }
  }

  @ReactMethod
  fun restartApp() {
    ProcessPhoenix.triggerRebirth(context)
  }
}
