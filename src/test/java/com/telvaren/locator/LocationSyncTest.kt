/*
 * Robolectric tests of the locator's sync. The tracking service emits each location fix to JS and
 * keeps it in LocationDataProvider's store; once a URL is configured, it posts the kept fixes to a
 * LocationServer, removes them on success and keeps them when the request is refused or fails.
 * Events can arrive from a sync thread, so await polls the host until a condition holds or 10 s
 * pass. Each test builds a fresh Host in newProcess; startTracking and fix drive it through start,
 * permission, service runs and a timed fix.
 */
package com.telvaren.locator

import android.app.NotificationManager
import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import app.geolocation.api.LocatorPreferences
import com.telvaren.app.example.Host
import com.telvaren.app.example.runServices
import com.telvaren.locator.manager.CheckLocationStatusWorker
import com.telvaren.locator.service.RefreshTokenTask
import com.telvaren.stubs.LocationServer
import java.net.ServerSocket
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yc.storage.LocationDataProvider

@RunWith(RobolectricTestRunner::class)
class LocationSyncTest {
  private val lines = java.util.concurrent.CopyOnWriteArrayList<String>()  // events come from the sync thread too
  private lateinit var host: Host
  private val server = LocationServer()

  @Before
  fun newProcess() {
    // each test is a new process of the app (Host.start)
    host = Host(out = { lines += it }).start()
  }

  @After
  fun stopServer() = server.close()

  private fun events(name: String) = lines.filter { it.startsWith("event $name ") }

  /**
   * Latitudes of the fixes still kept in the store; the list is empty once a sync has removed
   * them.
   */
  private fun stored() = LocationDataProvider(host.app).loadLocations().map { it.latitude }

  private fun startTracking(url: String, token: String) {
    // The token is sent as a Bearer Authorization header, which the server checks against its own
    // token.
    host.run("Locator.start {\"enableHighAccuracy\": true, \"interval\": 10000, \"url\": \"$url\", \"httpHeaders\": {\"Authorization\": \"Bearer $token\"}}")
    host.run("permission grant")
    host.runServices()
  }

  private fun fix(latitude: Double) {
    // later 10 lets 10 s pass, one tracking interval, before the fix arrives.
    host.run("later 10")
    host.run("fix $latitude 37.6")
  }

  /** Lets the app take the server's answer (or the failure), up to 10 s. */
  private fun await(done: () -> Boolean) {
    // A wall-clock deadline bounds the wait; if done never holds, the loop ends without failing
    // and the test's next assertion fails instead.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) host.idle(20)
  }

  @Test
  fun fixesReachTheServerAndLeaveTheStore() {
    // started without a url: each fix is emitted and kept, once; configured with one, the next fix sends them
    host.run("Locator.start {\"enableHighAccuracy\": true, \"interval\": 10000}")
    host.run("permission grant")
    host.runServices()
    fix(55.75)
    await { stored().isNotEmpty() }
    // Without a url the fix is only stored.
    assertEquals(listOf(55.75), stored())
    // configure merges the url into the config, and runServices delivers the resulting service
    // command before the next fix.
    assertEquals("resolve true", host.call("Locator", "configure", Host.parseArgs("{\"url\": \"${server.url}\"}")))
    host.runServices()
    fix(55.76)
    await { events("sync_success").isNotEmpty() }
    // The second fix's sync sends both kept fixes in a single sync_success and then empties the
    // store.
    assertEquals(listOf(55.75, 55.76), server.received.map { it.getDouble("latitude") }.sorted())
    assertEquals(2, events("location").size)
    assertEquals(1, events("sync_success").size)
    assertEquals(emptyList<Double>(), stored())
  }

  @Test
  fun aStaleTokenAsksJsForANewOneAndTheNewHeaderSendsWhatWasKept() {
    // The server expects t2 while the app sends t1, so every request is refused with 401 until the
    // header changes.
    server.token = "t2"
    startTracking(server.url, "t1")
    fix(55.75)
    // In the foreground a refusal reaches JS as an http_authorization event, and the fix stays
    // stored.
    await { events("http_authorization").isNotEmpty() }
    assertEquals(listOf("event http_authorization {}"), events("http_authorization"))
    assertEquals(listOf(55.75), stored())
    // in the background the headless JS task asks for it
    host.run("home")
    fix(55.76)
    // Waits until the refresh service has been started, then runs the headless tasks so its task
    // shows up in lines.
    await { shadowOf(host.app).allStartedServices.any { it.component?.className == RefreshTokenTask::class.java.name } }
    host.run("headless")
    assertEquals(listOf("headless com.telvaren.locator.refresh_token {}"), lines.filter { it.startsWith("headless") })

    // The new header replaces the old one, so the next sync is accepted and sends all three kept
    // fixes.
    assertEquals("resolve true", host.call("Locator", "configure", Host.parseArgs("{\"httpHeaders\": {\"Authorization\": \"Bearer t2\"}}")))
    host.runServices()
    fix(55.77)
    await { events("sync_success").isNotEmpty() }
    // Two refusals, then one success.
    assertEquals(listOf(401, 401, 200), server.requests.map { it.status })
    assertEquals(listOf(55.75, 55.76, 55.77), server.received.map { it.getDouble("latitude") }.sorted())
    assertEquals(emptyList<Double>(), stored())
  }

  @Test
  fun eachSyncFreesItsConnectionForTheNext() {
    // the server answers with a body, which the app does not read: closed, the connection serves the next sync
    startTracking(server.url, "t1")
    fix(55.75)
    await { events("sync_success").size == 1 }
    fix(55.76)
    await { events("sync_success").size == 2 }
    assertEquals(2, server.requests.size)
    // Both syncs came from the same client port, so the second reused the first's connection.
    assertEquals(1, server.requests.map { it.clientPort }.distinct().size)
  }

  @Test
  fun aFailedSyncKeepsTheFixesAndTellsJs() {
    // Takes a free port and closes it at once, so connecting to it fails.
    val closed = ServerSocket(0).use { it.localPort }
    startTracking("http://127.0.0.1:$closed/locations", "t1")
    fix(55.75)
    await { events("http_request_failed").isNotEmpty() }
    // A connection failure emits http_request_failed with a null payload and keeps the fix.
    assertEquals(listOf("event http_request_failed null"), events("http_request_failed"))
    assertEquals(listOf(55.75), stored())
  }

  @Test
  fun bootRestartsTrackingOnlyWhenItWasRunning() {
    host.run("boot")
    host.runServices()
    // Without an earlier start, a boot starts no service.
    assertEquals("service none", lines.last())
    startTracking(server.url, "t1")
    host.run("boot")
    // After the boot, but before the services run, no tracking notification is shown yet.
    assertTrue(host.app.getSystemService(NotificationManager::class.java).activeNotifications.isEmpty())
    host.runServices()
    assertEquals(0, shadowOf(host.app).allStartedServices.last().getIntExtra("cmd", -1))
    // Exactly one notification with id 1024 is showing after the restarted service runs.
    assertEquals(1, host.app.getSystemService(NotificationManager::class.java).activeNotifications.count { it.id == 1024 })
  }

  @Test
  fun theSupervisorStartsTheStatusCheckWhileTrackingShouldRun() {
    // Runs the worker synchronously on a single-thread executor and returns its Result.
    fun work() = TestWorkerBuilder.from(host.app, CheckLocationStatusWorker::class.java, Executors.newSingleThreadExecutor()).build().doWork()
    shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    // Without the running flag the worker succeeds but starts nothing.
    assertEquals(ListenableWorker.Result.success(), work())
    assertTrue(shadowOf(host.app).allStartedServices.isEmpty())
    // Sets the flag a running locator keeps.
    LocatorPreferences.setLocatorRunning(host.app)
    assertEquals(ListenableWorker.Result.success(), work())
    // The worker starts exactly one service intent.
    val check: Intent = shadowOf(host.app).allStartedServices.single()
    assertEquals(3, check.getIntExtra("cmd", -1))
    // no tracking notification: the status check starts tracking in full
    host.runServices()
    assertEquals(1, host.app.getSystemService(NotificationManager::class.java).activeNotifications.count { it.id == 1024 })
  }
}
