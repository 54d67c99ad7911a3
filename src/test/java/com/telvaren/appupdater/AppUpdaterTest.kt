/*
 * Tests the AppUpdater module's Play in-app update flow and its APK install path through
 * host.call, which returns the promise's outcome as a resolve or reject line. Two tests swap the
 * module's lazily created update manager for Play Core's FakeAppUpdateManager. They then step the
 * fake through acceptance, download start and either completion or failure. The third writes an
 * APK to the external cache and checks the intent handed to the system.
 */
package com.telvaren.appupdater

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.telvaren.app.example.Host
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  @Test
  fun downloadsAndCompletesAPlayUpdate() {
    // Before the swap, the module's own manager reports no update.
    assertEquals("resolve false", host.call("AppUpdater", "checkUpdateAvailability", emptyList()))
    // the test's own Play store: an update is there
    val play = FakeAppUpdateManager(host.app).apply { setUpdateAvailable(2) }
    // appUpdateManager is a Kotlin lazy property, so its backing field carries the $delegate
    // suffix and holds a Lazy; lazyOf installs the fake as an already-computed value.
    AppUpdaterModule::class.java.getDeclaredField("appUpdateManager\$delegate").apply { isAccessible = true }
      .set(host.modules.getValue("AppUpdater"), lazyOf(play))
    assertEquals("resolve true", host.call("AppUpdater", "checkUpdateAvailability", emptyList()))

    // With timeoutMs = 0 the call returns at once; its resolve line reaches out only after the
    // download completes below.
    host.call("AppUpdater", "download", emptyList(), timeoutMs = 0)
    assertTrue(play.isConfirmationDialogVisible)
    play.userAcceptsUpdate()
    host.context.onActivityResult(host.activity, 501, Activity.RESULT_OK, null)
    play.downloadStarts()
    play.downloadCompletes()
    // Runs what is queued on the main looper, so the download event and the resolve reach out.
    host.idle(0)
    assertEquals(listOf("event onUpdateDownloaded null", "resolve true"), out.takeLast(2))

    // With a null path, install completes the Play update, which the fake shows as its install
    // splash.
    host.call("AppUpdater", "install", listOf(null))
    assertTrue(play.isInstallSplashScreenVisible)
  }

  @Test
  fun aFailedUpdateDownloadResolvesFalse() {
    val play = FakeAppUpdateManager(host.app).apply { setUpdateAvailable(2) }
    AppUpdaterModule::class.java.getDeclaredField("appUpdateManager\$delegate").apply { isAccessible = true }
      .set(host.modules.getValue("AppUpdater"), lazyOf(play))
    host.call("AppUpdater", "download", emptyList(), timeoutMs = 0)
    play.userAcceptsUpdate()
    host.context.onActivityResult(host.activity, 501, Activity.RESULT_OK, null)
    play.downloadStarts()
    play.downloadFails()
    host.idle(0)
    assertEquals("resolve false", out.last())
  }

  @Test
  fun installHandsADownloadedApkToThePackageInstaller() {
    val apk = File(host.app.externalCacheDir, "app.apk").apply { writeText("apk") }
    host.call("AppUpdater", "install", listOf(apk.path))
    val started = shadowOf(host.app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, started.action)
    assertEquals("application/vnd.android.package-archive", started.type)
    // The file goes out as a content URI through the app's FileProvider external_cache path, not
    // as a file URI.
    assertEquals("content://com.telvaren.app.fileprovider/external_cache/app.apk", started.dataString)
    // The installer can read the content URI only with the read grant flag set.
    assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
  }
}
