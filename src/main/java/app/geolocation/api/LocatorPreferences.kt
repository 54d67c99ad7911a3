package app.geolocation.api

import android.content.Context

/**
 * Helper class to manage shared preferences
 */
object LocatorPreferences {

  /**
   * Method that sets locator running
   * @param context the app context
   */
  fun setLocatorRunning(context: Context) {
    val prefs = context.getSharedPreferences("com.telvaren.locator", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    // Flag read by shouldLocatorStart; apply writes to disk in the background, but readers see the
    // new value at once.
    editor.putBoolean("should_running", true)
    editor.apply()
    LocatorLogger.logDebug("PreferenceManager setLocatorRunning")
  }

  /**
   * Method that sets locator stopped
   * @param context the app context
   */
  fun setLocatorStopped(context: Context) {
    val prefs = context.getSharedPreferences("com.telvaren.locator", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    editor.putBoolean("should_running", false)
    editor.apply()
    LocatorLogger.logDebug("PreferenceManager setLocatorStopped")
  }

  /**
   * Method that checks whether the locator should be started
   *
   * @param context the app context
   */
  fun shouldLocatorStart(context: Context): Boolean {
    val prefs = context.getSharedPreferences("com.telvaren.locator", Context.MODE_PRIVATE)
    // Defaults to false when never set, so the locator does not start before setLocatorRunning is
    // called.
    return prefs.getBoolean("should_running", false).also {
      LocatorLogger.logDebug("PreferenceManager shouldLocatorStart: $it")
    }
  }
}
