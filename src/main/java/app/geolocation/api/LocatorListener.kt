/*
 * Receives location updates and error codes from a LocatorStrategy.
 */
package app.geolocation.api

import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocatorErrorCode

interface LocatorListener {
  fun onLocationChanged(location: BackgroundLocation)

  fun onError(error: LocatorErrorCode)
}
