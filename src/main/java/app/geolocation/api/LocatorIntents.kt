/*
 * Builds and reads command intents for LocatorForegroundService, with the command stored as an int
 * extra under "cmd".
 */
package app.geolocation.api

import android.content.Context
import android.content.Intent
import com.telvaren.locator.service.LocatorForegroundService

object LocatorIntents {
  fun createCommandIntent(context: Context, cmd: Int): Intent {
    return Intent(context, LocatorForegroundService::class.java).apply { putExtra("cmd", cmd) }
  }

  /**
   * A missing extra reads as -1, so use hasCommand to tell a missing command from a real -1.
   */
  fun getCommand(intent: Intent): Int = intent.getIntExtra("cmd", -1)

  fun hasCommand(intent: Intent): Boolean = intent.hasExtra("cmd")
}
