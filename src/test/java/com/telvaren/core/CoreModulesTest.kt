/*
 * Robolectric tests of the app's core native modules, run through a started Host: app config
 * constants taken from launch arguments, device information (battery, id, root, emulator,
 * analytics info), the diagnostic module's installed-app list, signature hash and date settings,
 * and the splash dialog. Tests reach a module either by name through host.call, which answers with
 * the promise outcome as a "resolve …" or "reject …" string, or directly through ServiceLocator
 * and the module classes. The config a test changes is put back after it, so no test inherits
 * another's config.
 */
package com.telvaren.core

import analyticscore.DeviceInfoProvider
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.BatteryManager
import android.os.Bundle
import android.provider.Settings
import appconfig.AppConfigStore
import com.telvaren.app.example.Host
import com.telvaren.core.services.ServiceLocator
import device.support.EmulatorDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CoreModulesTest {
  /**
   * Captured when the test instance is built, before the host starts and before any launch
   * arguments apply, so restoreConfig can put back what AppConfigStore held at startup.
   */
  private val defaults = AppConfigStore.getConfig()
  private val host = Host(out = {}).start()

  @After
  fun restoreConfig() = AppConfigStore.setConfig(defaults)

  private fun launchWith(args: Bundle) {
    // The modules look for launch arguments as a Bundle under the launchArgs extra of the
    // activity's intent; replacing the whole intent drops any earlier extras.
    host.activity.intent = Intent().putExtra("launchArgs", args)
  }

  @Test
  fun appConfigConstantsTakeTheLaunchArgsConfigFirst() {
    val module = host.modules.getValue("AppConfig")
    launchWith(Bundle().apply { putString("appConfig", """{"env":{"debug":true},"localFlags":{"emulatorCheck":false}}""") })
    val expected = mapOf("env" to mapOf("debug" to true), "localFlags" to mapOf("emulatorCheck" to false))
    // The appConfig JSON from the launch arguments comes back as nested maps and is also stored,
    // which is why the AppConfigStore getters below reflect it.
    assertEquals(expected, host.constants(module))
    assertTrue(AppConfigStore.isDebugEnabled())
    assertFalse(AppConfigStore.isEmulatorCheckEnabled())
    // launch arguments without appConfig leave the stored config as it is
    launchWith(Bundle().apply { putString("other", "{}") })
    assertEquals(expected, host.constants(module))
  }

  @Test
  fun deviceInformationReadsBatteryAndIdsAndServesAnalytics() {
    // No battery broadcast has been sent yet, so the level resolves null rather than a guessed
    // value.
    assertEquals("resolve null", host.call("DeviceInformation", "getBatteryLevel", emptyList()))
    host.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
      .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
    // The level is scaled to a percentage: 21 of a scale of 50 gives 21 * 100 / 50 = 42.
    assertEquals("resolve 42", host.call("DeviceInformation", "getBatteryLevel", emptyList()))
    Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
    assertEquals("resolve \"a1b2\"", host.call("DeviceInformation", "getUniqueId", emptyList()))
    val info = ServiceLocator.get(DeviceInfoProvider::class).getAnalyticsDeviceInfo()
    // deviceId comes from Build.BOARD, not from the Android id set above.
    assertEquals(android.os.Build.BOARD, info["deviceId"])
    assertEquals("google_false+huawei_false", info["deviceServices"])
    // The charging status from the sticky broadcast shows up here as a boolean.
    assertEquals(true, info["deviceIsOnCharging"])
  }

  @Test
  fun rootAndEmulatorChecksFollowBuildValuesAndTheSwitch() {
    assertEquals("resolve false", host.call("DeviceInformation", "hasRoot", emptyList()))
    // A comma-separated tags value that contains test-keys is enough for hasRoot to answer true.
    ShadowBuild.setTags("release-keys,test-keys")
    assertEquals("resolve true", host.call("DeviceInformation", "hasRoot", emptyList()))
    assertFalse(EmulatorDetector(host.app, true).isEmulator())
    // The second constructor argument is a switch: with it on, this fingerprint makes the detector
    // report an emulator, and with it off the same build is not reported.
    ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys")
    assertTrue(EmulatorDetector(host.app, true).isEmulator())
    assertFalse(EmulatorDetector(host.app, false).isEmulator())
  }

  @Test
  fun diagnosticListsInstalledAppsSignsAndOpensDateSettings() {
    // The competitor list answers each package name it knows with a boolean, so a package that is
    // not installed still appears, as false.
    host.run("install \"ru.ozon.flex\"")
    val apps = host.call("Diagnostic", "getInstalledCompetitorApps", emptyList())!!
    assertTrue(apps.contains("\"ru.ozon.flex\":true") && apps.contains("\"ru.wb.courier\":false"))
    val signing = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
    // Puts a single signature on the app's own package info, so getAppSignature hashes exactly
    // those signature bytes.
    shadowOf(host.app.packageManager).getInternalMutablePackageInfo(host.app.packageName).signingInfo = signing
    // SHA-256 of the bytes 01 02
    assertEquals("resolve \"a12871fee210fb8619291eaea194581cbd2531e4b23759d225f6806923f63222\"",
      host.call("Diagnostic", "getAppSignature", emptyList()))
    // nothing handles the date settings: nothing is started
    host.call("Diagnostic", "openDateTimeSettings", emptyList())
    // openDateTimeSettings first checks that some activity resolves the date settings intent and
    // starts nothing when none does.
    assertNull(shadowOf(host.app).nextStartedActivity)
    shadowOf(host.app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_DATE_SETTINGS),
      ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.settings"; name = "DateTime" } })
    host.call("Diagnostic", "openDateTimeSettings", emptyList())
    assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(host.app).nextStartedActivity.action)
  }

  @Test
  fun splashShownAtStartHidesOnHide() {
    // The splash dialog is shown as part of Host.start, so it is the latest dialog.
    val splash = ShadowDialog.getLatestDialog()
    assertTrue(splash.isShowing)
    host.call("Splash", "hide", emptyList())
    // Idles the main looper so any work that hide posted runs before the check.
    host.idle(0)
    assertFalse(splash.isShowing)
  }
}
