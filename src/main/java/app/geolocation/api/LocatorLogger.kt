/*
 * Logs under the tag "Locator", only while AppConfigStore reports debug enabled; otherwise both
 * methods do nothing.
 */
package app.geolocation.api

import android.util.Log
import appconfig.AppConfigStore

object LocatorLogger {
  fun logDebug(message: String) {
    if (AppConfigStore.isDebugEnabled()) {
      Log.d("Locator", message)
    }
  }

  fun logError(message: String, exception: Exception) {
    if (AppConfigStore.isDebugEnabled()) {
      // Errors are logged at debug level too, and the stack trace goes to standard error.
      Log.d("Locator", message)
      exception.printStackTrace()
    }
  }
}
