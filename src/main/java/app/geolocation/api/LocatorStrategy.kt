/*
 * Contract each location backend implements, identified by name: continuous tracking, one-shot
 * location, activity-result handling, stopping and teardown.
 */
package app.geolocation.api

interface LocatorStrategy {
  val name: LocationServiceType

  fun startTracking(listener: LocatorListener)

  fun getCurrentLocation(listener: LocatorListener)

  fun onActivityResult(requestCode: Int, resultCode: Int): Boolean

  fun stopTracking()

  fun onDestroy()
}
