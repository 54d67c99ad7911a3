/*
 * Robolectric checks of the bundle rules. The tests cover unpacking a downloaded zip from
 * cache/bundles into files/bundle, picking the newest unpacked bundle by its version_build.bundle
 * name, and comparing version strings number by number. The zips are built by
 * UpdateServer.bundleZip.
 */
package app.bundle

import app.version.pickNewerVersion
import app.version.stripVersionPrefix
import com.telvaren.stubs.UpdateServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BundleRulesTest {
  private val app = RuntimeEnvironment.getApplication()
  private val downloads = File(app.cacheDir, "bundles")
  private val bundles = File(app.filesDir, "bundle")

  /**
   * Writes a zip holding these entry names as bundle.zip, creating the folder first, and returns
   * the file.
   */
  private fun download(vararg names: String) =
    File(downloads.apply { mkdirs() }, "bundle.zip").apply { writeBytes(UpdateServer.bundleZip(names.toList())) }

  @Test
  fun unpackingReplacesTheBundleFolderAndDropsTheZipOnlyOnSuccess() {
    // Nothing has been downloaded yet, so unpacking fails.
    assertFalse(unpackBundle(downloads, bundles))
    // A stale bundle that a successful unpack must remove.
    File(bundles.apply { mkdirs() }, "0.9.0_1.bundle").writeText("")
    val zip = download("1.1.0_5.bundle", "fonts/Inter.ttf")
    assertTrue(unpackBundle(downloads, bundles))
    assertEquals(listOf("1.1.0_5.bundle", "fonts"), bundles.list()!!.sorted())
    assertTrue(File(bundles, "fonts/Inter.ttf").isFile)
    assertFalse(zip.exists())

    // An entry that climbs out of the target folder makes the unpack fail, keeps the zip and
    // writes nothing beside files/bundle.
    download("../1.2.0_6.bundle")
    assertFalse(unpackBundle(downloads, bundles))
    assertTrue(zip.exists())
    assertFalse(File(app.filesDir, "1.2.0_6.bundle").exists())
  }

  @Test
  fun theNewestBundleIsPickedOnlyWhenNewerThanTheAppAndEnabled() {
    // 1.10.0 is newer than 1.9.0, though its name sorts before
    File(bundles.apply { mkdirs() }, "1.9.0_5.bundle").writeText("")
    File(bundles, "1.10.0_7.bundle").writeText("")
    assertEquals("1.10.0" to "7", findLatestBundle(app)!!.let { it.version to it.buildNumber })
    // An app already at the bundle's version and build gets no bundle.
    assertNull(resolveBundlePath(app, "1.10.0 (7)"))
    assertEquals(File(bundles, "1.10.0_7.bundle").path, resolveBundlePath(app, "1.0.0 (1)"))
    // With this preference off, bundles are refused even for an older app.
    app.getSharedPreferences("WelsaRia", 0).edit().putBoolean("IsWelsaRiaEnabled", false).commit()
    assertNull(resolveBundlePath(app, "1.0.0"))
  }

  @Test
  fun versionsCompareNumberByNumber() {
    assertEquals("1.10.0", compareVersions("1.9.0", "1.10.0"))
    assertEquals("1.2.0", compareVersions("1.2.0", "1.1.9"))
    // The "(3)" build suffix is ignored when comparing, and the winner is returned as given.
    assertEquals("1.10.0", pickNewerVersion("1.9.0 (3)", "1.10.0"))
    assertEquals("2.0.0 (5)", pickNewerVersion("2.0.0 (5)", "1.10.0"))
    assertEquals("1.2.3", stripVersionPrefix("v1.2.3 (45)"))
  }
}
