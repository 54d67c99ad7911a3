/*
 * Robolectric tests of the background diagnostics: a foreground service, an alarm receiver and a
 * WorkManager worker each fetch the diagnostic server's answers and hand them to a headless JS
 * task. The tests drive the Host with text commands (diagnosticServer sets the answers;
 * startDiagnostics starts the service with an optional interval; alarm, systemBroadcast and
 * runWorker trigger runs) and read the outcome from the out lines. headlessTask then pulls the
 * single headless task started since the last look, together with its task key.
 */
package com.telvaren.diagnostic

import android.app.AlarmManager
import com.telvaren.app.example.Host
import com.telvaren.core.auth.AuthProvider
import com.telvaren.core.services.ServiceLocator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagnosticBackgroundTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()
  /**
   * Server answer fields shared by the tests and spliced into a JSON object by each one; the token
   * test puts its own field in front.
   */
  private val answers = """"currentTime": "2026-12-16T12:00:00Z", "major": 42, "changelog": "Faster sync",
    "importance": "required", "downloadUrl": "https://updates.example/app.apk", "status": "open""""

  @After
  fun pointBack() {
    // Clears the diagnostic.host system property after each test so it does not carry over into
    // the next.
    System.clearProperty("diagnostic.host")
  }

  /** The data of the one headless task the app started since the last look, by its task key. */
  private fun headlessTask(): Pair<String, JSONObject> {
    // Clearing first leaves in out only what the headless command prints.
    out.clear()
    host.run("headless")
    // The first printed line is skipped, and the one left must read "headless <key> <json>";
    // splitting at the first space keeps the spaces inside the JSON intact, and single() fails the
    // test if more than one task was started.
    val (key, data) = out.drop(1).single().removePrefix("headless ").split(' ', limit = 2)
    return key to JSONObject(data)
  }

  @Test
  fun serviceStartedWithoutIntervalHandsTheServersAnswersToTheHeadlessTask() {
    host.run("diagnosticServer {$answers}")
    host.run("startDiagnostics")
    assertTrue(out.contains("""service DiagnosticForegroundService foreground 101 "Telvaren: Checking the device""""))
    // Without an interval no repeating alarm is set.
    assertEquals("alarm none", out.last())
    val (key, data) = headlessTask()
    assertEquals(HeadlessDiagnosticTask.TASK_KEY, key)
    assertEquals("2026-12-16T12:00:00Z", data.getString("currentTime"))
    assertEquals(42, data.getJSONObject("appVersion").getInt("major"))
    assertEquals("open", data.getString("selfServiceStatus"))
  }

  @Test
  fun theSignInsTokenIsSentAndARefusedOneAsksJsToRefreshIt() {
    host.run("""diagnosticServer {"token": "t-1", $answers}""")
    host.run("startDiagnostics")
    // The server expects token t-1 and no AuthProvider is registered yet, so the request is
    // refused with 401 and the refresh-token task starts instead of the diagnostic one.
    assertEquals(HeadlessRefreshTokenTask.TASK_KEY to 401, headlessTask().let { it.first to it.second.getInt("status") })
    ServiceLocator.register(AuthProvider::class, object : AuthProvider {
      override fun refreshTokenSilent() {}
      override fun getAccessToken() = "t-1"
      override suspend fun refreshToken() = "t-1"
    })
    // Once a provider hands out t-1, the next run is accepted and reaches the diagnostic task.
    host.run("startDiagnostics")
    assertEquals(HeadlessDiagnosticTask.TASK_KEY, headlessTask().first)
  }

  @Test
  fun alarmReceiverRunsOnItsAlarmAndSetsItAgainAfterBootAndClockChanges() {
    host.run("diagnosticServer {$answers}")
    // no interval kept yet: a reboot starts nothing
    host.run("""systemBroadcast "android.intent.action.BOOT_COMPLETED"""")
    assertTrue(out.none { it.startsWith("service") })
    assertEquals("alarm none", out.last())
    host.run("startDiagnostics 60000")
    assertEquals("alarm every 60000 ms", out.last())
    host.run("alarm")
    assertEquals(HeadlessDiagnosticTask.TASK_KEY, headlessTask().first)
    val alarms = host.app.getSystemService(AlarmManager::class.java)!!
    // alarms do not outlive a reboot: the service starts again with the kept interval
    alarms.cancelAll()
    host.run("""systemBroadcast "android.intent.action.BOOT_COMPLETED"""")
    assertTrue(out.any { it.startsWith("service DiagnosticForegroundService") })
    assertEquals("alarm every 60000 ms", out.last())
    alarms.cancelAll()
    // A time zone change also sets the alarm again with the kept interval.
    host.run("""systemBroadcast "android.intent.action.TIMEZONE_CHANGED"""")
    assertEquals("alarm every 60000 ms", out.last())
  }

  @Test
  fun workerRunsTheDiagnostics() {
    host.run("diagnosticServer {$answers}")
    host.run("runWorker")
    assertEquals("worker DiagnosticWorker SUCCEEDED", out.last())
    assertEquals(HeadlessDiagnosticTask.TASK_KEY, headlessTask().first)
  }
}
