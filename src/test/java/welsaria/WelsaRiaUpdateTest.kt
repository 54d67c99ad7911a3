/*
 * Runs WelsaRiaModule's update flow end to end on a Robolectric host. update holds bundle names on
 * the update server, cold-starts, and then calls initialize(true); after downloads complete, the
 * next cold start reports the bundle file that was loaded. applyNewBundle is the handshake: the
 * first call after a new bundle starts returns a report, and later calls resolve null. The lines
 * list may be written from other threads, so it is read and written under its own lock.
 */
package welsaria

import com.jakewharton.processphoenix.ProcessPhoenix
import com.telvaren.app.example.Host
import com.telvaren.app.example.coldStart
import com.telvaren.app.example.completeDownloads
import com.telvaren.app.example.holdUpdate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The update job through WelsaRiaModule as MainApplication registers it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WelsaRiaUpdateTest {
  private val lines = mutableListOf<String>()
  private lateinit var host: Host

  @Before fun start() { host = Host(out = { synchronized(lines) { lines += it } }).start() }

  /**
   * Closes the host's update server and clears the welsaria.host system property that this test
   * class leaves set.
   */
  @After fun stop() { host.updateServer.close(); System.clearProperty("welsaria.host") }

  private fun update(vararg names: String) {
    host.holdUpdate(names.toList())
    // initialize(true) runs only after the cold start.
    host.coldStart()
    host.call("WelsaRiaModule", "initialize", listOf(true))
  }

  private fun coldStart(): String {
    host.coldStart()
    // Takes the last "jsBundleFile <path>" line; it reads "null" when no downloaded bundle is
    // loaded, and last throws if no such line exists.
    return synchronized(lines) { lines.last { it.startsWith("jsBundleFile ") } }.substringAfter(' ')
  }

  private fun handshake() = host.call("WelsaRiaModule", "applyNewBundle", emptyList())

  /**
   * A constant exported by the AppSystemInfo module.
   */
  private fun constant(name: String) = host.constants(host.modules.getValue("AppSystemInfo"))[name]

  @Test
  fun anUpdateIsDownloadedPickedAtTheNextStartAndConfirmed() {
    update("1.1.0_5.bundle", "1.2.0_7.bundle")
    host.completeDownloads(20_000)
    // Of the two bundles held, 1.2.0_7 is the one loaded.
    assertEquals("<filesDir>/bundle/1.2.0_7.bundle", coldStart())
    // appVersion and buildNumber come from the bundle name 1.2.0_7.
    assertEquals(listOf("1.2.0", "7"), listOf(constant("appVersion"), constant("buildNumber")))
    val report = handshake()!!
    assertTrue(report.contains("\"isSuccess\":true"))
    assertTrue(report, report.contains("\"currentAppVersion\":\"1.0.0\""))  // the app's own version, not the bundle's
    assertEquals("<filesDir>/bundle/1.2.0_7.bundle", coldStart())
    // A second start of the confirmed bundle keeps it and reports nothing more.
    assertEquals("resolve null", handshake())

    // a bundle not newer than the running one: 403, nothing downloaded, nothing reported
    update("1.2.0_8.bundle")
    val deadline = System.currentTimeMillis() + 20_000
    // Polls for up to 20 s until some line ends in ": 403".
    while (synchronized(lines) { lines.none { it.endsWith(": 403") } } && System.currentTimeMillis() < deadline) host.idle(20)
    host.completeDownloads(0)
    assertEquals("download none", lines.last())
    // Nothing is logged under the WelsaRia tag.
    assertEquals(emptyList<Any>(), ShadowLog.getLogsForTag("WelsaRia"))
  }

  @Test
  fun aBundleThatNeverReachesTheHandshakeIsRejectedAndReportedOnce() {
    update("1.3.0_9.bundle")
    host.completeDownloads(20_000)
    assertEquals("<filesDir>/bundle/1.3.0_9.bundle", coldStart())
    // The next start, with no handshake in between, loads no downloaded bundle.
    assertEquals("null", coldStart())
    assertTrue(handshake()!!.contains("\"isSuccess\":false"))
    assertEquals("resolve null", handshake())

    // updates off: the stored bundle is dropped and the app restarts
    host.call("WelsaRiaModule", "initialize", listOf(false))
    // Turning updates off starts ProcessPhoenix to restart the app.
    assertEquals(ProcessPhoenix::class.java.name, shadowOf(host.app).nextStartedActivity.component?.className)
    coldStart()
    // After the restart, the app's own version 1.0.0 is back.
    assertEquals("1.0.0", constant("appVersion"))
  }
}
