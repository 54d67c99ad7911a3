/*
 * Robolectric tests of the Locator module as JS sees it. start asks for location permission, then
 * runs the tracking service with a foreground notification, location updates and a WorkManager
 * supervisor. Each fix is emitted, stored with the nearby Wi-Fi and cell radios, and synced.
 * configure merges over the stored config; getCurrentLocation answers a fresh fix or times out
 * after a network retry; stop tears everything down. Other tests call LocationDataProvider,
 * ConfigDataProvider and BackgroundLocation directly. Each test starts a new Host in newProcess.
 */
package com.telvaren.locator

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.provider.Settings
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.geolocation.api.LocatorPreferences
import app.geolocation.model.BackgroundConfig
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocationProvider
import com.telvaren.app.MainActivity
import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.runServices
import com.telvaren.locator.data.networkAccessPoints.model.LocationData
import com.telvaren.stubs.LocationServer
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yc.storage.ConfigDataProvider
import yc.storage.LocationDataProvider

@RunWith(RobolectricTestRunner::class)
class LocatorModuleTest {
  private val lines = java.util.concurrent.CopyOnWriteArrayList<String>()  // events come from the sync thread too
  private lateinit var host: Host
  /**
   * Getters rather than fields, because host is assigned only in newProcess.
   */
  private val app get() = host.app
  private val locations get() = app.getSystemService(LocationManager::class.java)

  @Before
  fun newProcess() {
    // each test is a new process of the app (Host.start)
    host = Host(out = { lines += it }).start()
  }

  private fun events(name: String) = lines.filter { it.startsWith("event $name ") }

  /**
   * Uses Host.call's default wait, unlike the scripted calls that pass 0 and read the outcome from
   * lines.
   */
  private fun call(method: String, args: String = "") =
    host.call("Locator", method, Host.parseArgs(args))

  private fun startTracking(options: String) {
    host.run("Locator.start $options")
    host.run("permission grant")
    host.runServices()
  }

  private fun supervisor() =
    WorkManager.getInstance(app).getWorkInfosForUniqueWork("locator_supervisor").get().single().state

  @Test
  fun startAsksForLocationThenRunsTheServiceWithTheOptions() {
    host.run("Locator.start {}")
    host.run("permission deny")
    // A denial emits an authorization event with the flag false and starts no service.
    assertEquals(listOf("event authorization {\"isPermissionsGranted\":false}"), events("authorization"))
    assertTrue(shadowOf(app).allStartedServices.isEmpty())

    startTracking("{\"enableHighAccuracy\": true, \"notificationTitle\": \"On shift\", \"notificationText\": \"Tracking\"}")
    assertEquals(listOf("event start \"RAW\""), events("start"))
    // The foreground notification has id 1024, sits on the bglocservice channel and takes its
    // title from notificationTitle.
    val shown = app.getSystemService(NotificationManager::class.java).activeNotifications.single { it.id == 1024 }
    assertEquals("On shift", shown.notification.extras.getString("android.title"))
    assertEquals("bglocservice", shown.notification.channelId)
    // High accuracy registers exactly one listener on the GPS provider.
    assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
    assertEquals(WorkInfo.State.ENQUEUED, supervisor())
    // start leaves the kept flag set; stop clears it again.
    assertTrue(LocatorPreferences.shouldLocatorStart(app))
  }

  @Test
  fun eachFixIsEmittedAndStoredWithTheRadiosAround() {
    // the server refuses the app's requests (no token): what was stored stays
    LocationServer().use { server ->
      server.token = "fresh"
      // Sets up one Wi-Fi access point and one cell tower before tracking starts, so the fix is
      // stored with both.
      host.run("wifi \"a4:2b:b0:11:22:33\" \"Depot\" -58 2437")
      // The operator string 25001 is split into country code 250 and network code 1, as the stored
      // data below shows.
      host.run("cell \"25001\" 20113 7712 -95")
      startTracking("{\"enableHighAccuracy\": true, \"url\": \"${server.url}\"}")
      host.run("fix 55.7558 37.6173 1.5")
      assertEquals(1, events("location").size)
      assertTrue(events("location").single().contains("\"latitude\":55.7558,\"longitude\":37.6173"))
      // the service stores the fix on its own thread after it broadcasts it
      host.idleUntil(5_000) { LocationDataProvider(app).loadLocations().isNotEmpty() }
      val stored = LocationDataProvider(app).loadLocations().single()
      // The third fix argument arrives as the stored speed.
      assertEquals(1.5f, stored.speed)
      // Encoding the stored radio data to JSON lets the checks match on field names.
      val data = LocationData.encodeToString(stored.locationData!!)
      assertTrue(data, data.contains("\"mac_address\":\"a4:2b:b0:11:22:33\"") && data.contains("\"cell_id\":20113"))
      assertTrue(data, data.contains("\"home_mobile_country_code\":250,\"home_mobile_network_code\":1"))
      // after a repair from JS, still one event a fix
      call("tryRepair")
      // The repair sends the service a new command, and runServices delivers it before the next
      // fix.
      host.runServices()
      host.run("later 60")
      host.run("fix 55.7560 37.6180")
      assertEquals(2, events("location").size)
    }
  }

  @Test
  fun aFixGoesOnWithTheTowerAloneWhenThePlatformRefusesTheWifiScan() {
    host.run("cell \"25001\" 20113 7712 -95")
    // Makes the platform refuse Wi-Fi scans.
    shadowOf(app.getSystemService(WifiManager::class.java)).setStartScanSucceeds(false)
    startTracking("{\"enableHighAccuracy\": true}")
    host.run("fix 55.7558 37.6173")
    assertEquals(1, events("location").size)
    host.idleUntil(5_000) { LocationDataProvider(app).loadLocations().isNotEmpty() }
    val data = LocationData.encodeToString(LocationDataProvider(app).loadLocations().single().locationData!!)
    // The stored data has no Wi-Fi list but still holds the cell.
    assertTrue(data, !data.contains("wifi_access_points") && data.contains("\"cell_id\":20113"))
  }

  @Test
  fun startAsksTheActivityOnScreenAfterItIsRecreated() {
    host.run("Locator.start {}")
    host.run("permission deny")
    // the user leaves the app and opens it again: a new activity, the same React context
    host.activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Tells the React context the new activity is resumed, so the permission request goes to the
    // activity on screen.
    host.context.onHostResume(host.activity)
    startTracking("{\"enableHighAccuracy\": true}")
    assertEquals(listOf("event start \"RAW\""), events("start"))
  }

  @Test
  fun storageKeepsTheNewestFixesUpToTheCap() {
    val store = LocationDataProvider(app)
    fun fix(time: Long) = BackgroundLocation(55.0, 37.0, time, false, LocationProvider.GPS, 0f, null)
    // With a cap of 2 the newest fixes win whatever the arrival order: 3000 and 1000 are kept,
    // then 2000 pushes out 1000.
    listOf(3000L, 1000L, 2000L).forEach { assertTrue(store.save(fix(it), 2)) }
    assertEquals(listOf(2000L, 3000L), store.loadLocations().map { it.time }.sorted())
    // A cap of 0 keeps nothing, and save reports false.
    assertFalse(store.save(fix(4000L), 0))
    // Removal goes by the stored ids that the loaded fixes carry.
    store.removeByIds(store.loadLocations().filter { it.time == 2000L }.map { it.id })
    assertEquals(listOf(3000L), store.loadLocations().map { it.time })
  }

  @Test
  fun configureMergesOverTheStoredConfigAndReconfiguresRunningTracking() {
    startTracking("{\"enableHighAccuracy\": true, \"interval\": 10000, \"url\": \"http://a\", \"httpHeaders\": {\"A\": \"1\"}}")
    // Fields not given keep their stored values, while httpHeaders is replaced as a whole, so A is
    // gone.
    assertEquals("resolve true", call("configure", "{\"maxLocations\": 5, \"httpHeaders\": {\"B\": \"2\"}}"))
    val stored = ConfigDataProvider(app).loadConfig()!!
    assertEquals(10000L, stored.getInterval())
    assertEquals("http://a", stored.getUrl())
    assertEquals(5, stored.getMaxLocations())
    assertEquals(mapOf("B" to "2"), stored.getHttpHeaders())
    // Because tracking is running, configure also sends the service a new command intent.
    assertEquals(2, shadowOf(app).allStartedServices.last().getIntExtra("cmd", -1))
    // A non-numeric interval rejects with CONFIGURATION_ERROR and leaves the stored interval
    // unchanged.
    assertTrue(call("configure", "{\"interval\": \"often\"}")!!.startsWith("reject CONFIGURATION_ERROR"))
    assertEquals(10000L, ConfigDataProvider(app).loadConfig()!!.getInterval())
  }

  @Test
  fun currentLocationAnswersAFreshFixElseTimesOutAfterTheNetworkRetry() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val options = "{\"currentLocationEnableHighAccuracy\": true, \"currentLocationTimeout\": 1000}"
    // Passing 0 makes the call return without waiting; the outcome is read from lines later.
    host.call("Locator", "getCurrentLocation", Host.parseArgs(options), 0)
    host.run("later 1")
    // At 1 s the 1000 ms GPS timeout has passed but the network retry is still running, so nothing
    // has rejected yet.
    assertTrue(lines.none { it.startsWith("reject") })
    host.run("later 1")
    // At 2 s the retry times out as well, and the call rejects with TIMEOUT.
    assertEquals(listOf("reject TIMEOUT null"), lines.filter { it.startsWith("reject") })

    shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
      // Its elapsed realtime is now, which makes the last known fix fresh enough to answer at
      // once.
      latitude = 55.75; longitude = 37.61; time = 1_700_000_000_000; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    val fix = "{\"time\":1700000000000,\"provider\":\"gps\",\"mockGpsDetected\":false,\"latitude\":55.75,\"longitude\":37.61}"
    assertEquals("resolve $fix", call("getCurrentLocation", options))
    // A fix answered to getCurrentLocation is also emitted as a manually_requested event with the
    // same JSON.
    assertEquals(listOf("event manually_requested $fix"), events("manually_requested"))
  }

  @Test
  fun stopEndsTheServiceAndItsSupervisorAndCheckStatusTellsIt() {
    startTracking("{\"enableHighAccuracy\": true, \"url\": \"http://a\"}")
    // Stores a fix so the test can see stop empty the store.
    LocationDataProvider(app).save(BackgroundLocation(55.0, 37.0, 1000L, false, LocationProvider.GPS, 0f, null), 10)
    val running = call("checkStatus")!!
    assertTrue(running, running.contains("\"isRunning\":true") && running.contains("\"locationProvider\":\"RAW\""))
    // checkStatus also emits a check_status event.
    assertEquals(1, events("check_status").size)

    host.run("Locator.stop")
    host.runServices()
    assertEquals(listOf("event stop null"), events("stop"))
    val stopped = call("checkStatus")!!
    assertTrue(stopped, stopped.contains("\"isRunning\":false") && stopped.contains("\"locationProvider\":\"unselected\""))
    // stop cancels the supervisor work, clears the kept flag, empties the store and removes the
    // GPS listener.
    assertEquals(WorkInfo.State.CANCELLED, supervisor())
    assertFalse(LocatorPreferences.shouldLocatorStart(app))
    assertTrue(LocationDataProvider(app).loadLocations().isEmpty())
    assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
  }

  @Test
  fun settingsOpenAndTheReturnFromTheLocationDialogResumesTracking() {
    call("showAppSettings")
    val details = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
    // The details intent names the app's own package.
    assertEquals("package:com.telvaren.app", details.dataString)
    call("showLocationSettings")
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)

    // GPS off: tracking asks to turn location on; declined, JS gets the error
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
    startTracking("{\"enableHighAccuracy\": true, \"url\": \"http://a\"}")
    // Dialog buttons are chosen by their label text.
    host.run("dialog \"Нет\"")
    assertEquals(listOf("event error {\"message\":\"position_unavailable\",\"code\":1}"), events("error"))
    // asked again, the user goes to the settings and back
    startTracking("{}")
    host.run("dialog \"Включить\"")
    // Accepting starts the location settings for a result with request code 120, and no GPS
    // listener exists while the user is away.
    val settings = shadowOf(host.activity).nextStartedActivityForResult
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
    assertEquals(120, settings.requestCode)
    assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    // Coming back with request code 120 and GPS now on resumes tracking with one GPS listener.
    host.context.onActivityResult(host.activity, 120, Activity.RESULT_OK, null)
    assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
  }

  @Test
  fun aDismissedPermissionRequestCountsAsDenied() {
    host.run("Locator.start {}")
    // the dialog is dismissed: Android answers with no permissions and no results
    val request = shadowOf(host.activity).lastRequestedPermission
    host.activity.onRequestPermissionsResult(request.requestCode, arrayOf(), IntArray(0))
    // Pausing and resuming the activity after the empty result lets the module act on it as the
    // activity returns to the foreground.
    InstrumentationRegistry.getInstrumentation().run {
      callActivityOnPause(host.activity)
      callActivityOnResume(host.activity)
    }
    host.idle(0)
    assertEquals(listOf("event authorization {\"isPermissionsGranted\":false}"), events("authorization"))
    // No permission means no service is started.
    assertTrue(shadowOf(app).allStartedServices.isEmpty())
  }

  @Test
  fun currentLocationKeepsItsOwnTimeoutAndNetworkRetryWhileTrackingRuns() {
    // tracking without high accuracy takes the network provider, the current location takes GPS
    shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    val options = "{\"currentLocationEnableHighAccuracy\": true, \"currentLocationTimeout\": 2000}"
    // The GPS request starts first; the tracking started below uses the network provider, so the
    // two requests run on different providers.
    host.call("Locator", "getCurrentLocation", Host.parseArgs(options), 0)
    host.run("permission grant")
    // a second later the user comes back from the location settings: the request runs again
    host.run("later 1")
    host.context.onActivityResult(host.activity, 119, Activity.RESULT_OK, null)
    host.run("Locator.start {\"enableHighAccuracy\": false}")
    host.runServices()
    // Tracking without high accuracy holds one network listener alongside the current-location
    // request.
    assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size)
    // GPS times out 2 s after the rerun, then the network retry 2 s after that
    host.run("later 3")
    // After the rerun at 1 s, GPS times out at 3 s and the retry runs until 5 s, so at 4 s nothing
    // has rejected yet.
    assertTrue(lines.none { it.startsWith("reject") })
    host.run("later 1")
    // At 5 s the network retry times out and the promise rejects once.
    assertEquals(listOf("reject TIMEOUT null"), lines.filter { it.startsWith("reject") })
  }

  @Test
  fun aConfigSavedWithoutHeadersLoadsBack() {
    val store = ConfigDataProvider(app)
    // A config built without headers still saves successfully.
    assertTrue(store.saveConfig(BackgroundConfig(url = "http://a", interval = 10000)))
    val loaded = store.loadConfig()!!
    assertEquals("http://a", loaded.getUrl())
    assertEquals(10000L, loaded.getInterval())
    // Missing headers load back as an empty map, not null.
    assertEquals(emptyMap<String, String>(), loaded.getHttpHeaders())
  }

  @Test
  fun providerNamesReadTheSameInATurkishLocale() {
    val locale = Locale.getDefault()
    // The Turkish locale changes the case mapping of the letter i, which appears in passive; the
    // check is that the provider still maps to PASSIVE.
    Locale.setDefault(Locale.forLanguageTag("tr-TR"))
    try {
      val fix = BackgroundLocation.fromLocation(Location(LocationManager.PASSIVE_PROVIDER))
      assertEquals(LocationProvider.PASSIVE, fix.provider)
    } finally {
      // Restores the default locale so later tests do not run in the Turkish one.
      Locale.setDefault(locale)
    }
  }
}
