/*
 * Callbacks the broadcast receiver invokes, one per recognized broadcast action; only the start,
 * error and location callbacks receive a parsed payload.
 */
package app.location.broadcast

import app.geolocation.api.LocationServiceType
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocatorErrorCode

interface LocatorStateListener {
    fun onServiceStarted(service: LocationServiceType)
    fun onServiceStopped()
    fun onLocatorError(error: LocatorErrorCode)
    fun onLocationReceived(location: BackgroundLocation)
    fun onPermissionRejected()
    fun onAuthTokenExpired()
    fun onLocationsSent()
    fun onHttpRequestFailed()
}
