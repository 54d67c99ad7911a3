package app.geolocation.api

/**
 * Common contract for location sources; registered listeners get updates after start.
 */
interface LocatorStrategy {
  val name: LocationServiceType

  fun addListener(listener: LocatorListener)

  fun removeListener(listener: LocatorListener)

  fun isDeviceSupported(sdkVersion: Int, serviceVersion: Int): Boolean

  fun start()

  fun onDestroy()
}
