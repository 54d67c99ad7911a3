/*
 * Stateless helpers that read device location state: how old a fix is, whether location services
 * or a given provider are on, and whether airplane mode is on. When looking up or casting the
 * location system service throws, the checks return false instead of passing the exception on.
 */
package app.geolocation.api

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

val supportedSdkVersions =
    arrayOf(
        1,
        9,
    )

object LocationUtils {
fun getLocationAgeMillis(location: Location): Long {
  // Both timestamps come from the elapsed-realtime clock, so wall-clock changes do not affect the
  // age; dividing by 1,000,000 turns nanoseconds into milliseconds, e.g. 2_500_000_000 ns gives
  // 2500 ms.
  return (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000
}

fun isLocationEnabled(context: Context): Boolean {
  val locationManager: LocationManager =
      try {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
      } catch (e: Exception) {
        return false
      }
  // From API 28 (P) there is one master switch; on older versions location counts as on when
  // either the network or the GPS provider is enabled.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    locationManager.isLocationEnabled
  } else {
    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
  }
}

/**
 * Method to check whether airplane mode on
 *
 * @return true in case mode turned on, false in another case
 */
fun isAirplaneModeOn(context: Context): Boolean =
    Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

fun isProviderEnabled(context: Context, provider: String): Boolean =
    try {
      (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(provider)
    } catch (e: Exception) {
      false
    }
}
