/*
 * Supplies one-shot and continuous device locations through the fused location client from Google
 * Play services. getCurrentLocation first tries the cached last location; if that is missing or
 * too old, it calls requestLocationUpdates, which checks location settings, may show a resolution
 * dialog, and then starts updates. startTracking goes straight to that settings check. The two
 * flows keep separate listeners, requests and callbacks, but share one config that each entry
 * point overwrites. The one-shot flow ends after its first result or after a timeout posted on a
 * main-thread handler. Watching runs until stopTracking or onDestroy.
 */
package app.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import app.geolocation.api.LocatorListener
import app.geolocation.api.LocatorLogger
import app.geolocation.api.LocatorConfigHolder
import app.geolocation.api.LocatorStrategy
import app.geolocation.api.LocationServiceType
import app.geolocation.api.LocationUtils
import app.geolocation.model.BackgroundConfig
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocatorErrorCode

internal class GmsLocationProvider(
    private val context: Context,
    private val activityHolder: () -> Activity?
) : LocatorStrategy {
    /**
     * Both clients are created on first use rather than at construction, and without locking, so
     * first access must not race across threads.
     */
    private val fusedClient by lazy(LazyThreadSafetyMode.NONE) {
        LocationServices.getFusedLocationProviderClient(context)
    }
    private val settingsClient by lazy(LazyThreadSafetyMode.NONE) {
        LocationServices.getSettingsClient(context)
    }
    /**
     * Each entry call replaces these values. A second getCurrentLocation before the first finishes
     * moves all later results and errors to the new listener.
     */
    private var currentListener: LocatorListener? = null
    private var watchListener: LocatorListener? = null
    private var currentRequest: LocationRequest? = null
    private var watchRequest: LocationRequest? = null
    private val currentCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            val isLocationAvailable = locationAvailability.isLocationAvailable
            val isLocationEnabled = LocationUtils.isLocationEnabled(context)
            LocatorLogger.logDebug(
                """GMSLocationProvider current location availability: 
          |available - $isLocationAvailable, 
          |enabled - $isLocationEnabled
        """.trimMargin()
            )
            // An error is reported only when both checks fail. For example, available=false while
            // the device setting is on only logs.
            if (!isLocationAvailable && !isLocationEnabled) {
                currentListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
            }
        }

        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            if (location != null) {
                val backgroundLocation = BackgroundLocation.fromLocation(location)
                    .applyConfig(config)
                LocatorLogger.logDebug("GMSLocationProvider got current location $backgroundLocation")
                currentListener?.onLocationChanged(backgroundLocation)
            } else {
                LocatorLogger.logDebug("GMSLocationProvider got current location null")
                currentListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
            }
            // Cancelling the timeout and removing this callback after the first result, even a
            // null one, means each one-shot request yields at most one answer.
            handler.removeCallbacks(timeoutRunnable)
            fusedClient.removeLocationUpdates(this)
        }
    }
    /**
     * Unlike the one-shot callback, this one never removes itself, so updates keep arriving until
     * stopTracking or onDestroy.
     */
    private val watchCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            val isLocationAvailable = locationAvailability.isLocationAvailable
            val isLocationEnabled = LocationUtils.isLocationEnabled(context)
            LocatorLogger.logDebug(
                """GMSLocationProvider watching location availability: 
          |available - $isLocationAvailable, 
          |enabled - $isLocationEnabled
        """.trimMargin()
            )
            if (!isLocationAvailable && !isLocationEnabled) {
                watchListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
            }
        }

        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            if (location != null) {
                val backgroundLocation = BackgroundLocation.fromLocation(location)
                    .applyConfig(config)
                LocatorLogger.logDebug("GMSLocationProvider got watching location $backgroundLocation")
                watchListener?.onLocationChanged(backgroundLocation)
            } else {
                LocatorLogger.logDebug("GMSLocationProvider got watching location null")
                watchListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
            }
        }
    }
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Inside the lambda, this is the provider, since a lambda has no receiver of its own.
     */
    private val timeoutRunnable = Runnable { onCurrentTimeout(this) }
    /**
     * The default config applies only until the first startTracking or getCurrentLocation loads
     * the stored one.
     */
    private var config: BackgroundConfig = BackgroundConfig.createDefault()

    @SuppressLint("MissingPermission")
    private fun startCurrentUpdates() = currentRequest?.let {
        fusedClient.requestLocationUpdates(it, currentCallback, Looper.getMainLooper())
        // A timeout of 0 or Long.MAX_VALUE waits with no limit. With 10000, the listener gets
        // TIMEOUT after 10 s if no result has arrived.
        if (config.getCurrentLocationTimeout() > 0 &&
            config.getCurrentLocationTimeout() != Long.MAX_VALUE
        ) handler.postDelayed(timeoutRunnable, config.getCurrentLocationTimeout())
    }

    @SuppressLint("MissingPermission")
    private fun startWatchUpdates() {
        watchRequest?.let { fusedClient.requestLocationUpdates(it, watchCallback, Looper.getMainLooper()) }
    }

    /**
     * This reads getCurrentLocationEnableHighAccuracy, while the watch request reads
     * isHighAccuracyEnabled. A zero minimum distance means updates are not filtered by distance moved.
     */
    private fun buildCurrentRequest(backgroundConfig: BackgroundConfig) = LocationRequest.Builder(
        if (backgroundConfig.getCurrentLocationEnableHighAccuracy()) Priority.PRIORITY_HIGH_ACCURACY else Priority.PRIORITY_BALANCED_POWER_ACCURACY,
        backgroundConfig.getInterval()
    ).setMinUpdateIntervalMillis(backgroundConfig.getFastestInterval()).setMinUpdateDistanceMeters(0f).build()

    /**
     * Only the accuracy flag differs from the one-shot request; the interval, fastest interval and
     * zero distance filter are the same.
     */
    private fun buildWatchRequest(backgroundConfig: BackgroundConfig) = LocationRequest.Builder(
        if (backgroundConfig.isHighAccuracyEnabled()) Priority.PRIORITY_HIGH_ACCURACY else Priority.PRIORITY_BALANCED_POWER_ACCURACY,
        backgroundConfig.getInterval()
    ).setMinUpdateIntervalMillis(backgroundConfig.getFastestInterval()).setMinUpdateDistanceMeters(0f).build()

    // Checks the location settings first; request code 119 is for the current location, 120 for watching.
    private fun requestLocationUpdates(request: LocationRequest, isCurrent: Boolean) {
        // The settings check covers just this one request, so it asks only for what that request's
        // priority and interval need.
        LocationSettingsRequest.Builder()
            .apply { addLocationRequest(request) }
            .build()
            .let {
                settingsClient.checkLocationSettings(it)
            }
            .addOnSuccessListener {
                if (isCurrent) {
                    startCurrentUpdates()
                } else {
                    startWatchUpdates()
                }
            }
            .addOnFailureListener { exception ->
                val apiException = exception as ApiException
                when (apiException.statusCode) {
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        LocatorLogger.logDebug("GMSLocationProvider settings resolution required")
                        try {
                            // The cast is inside the try, so a RESOLUTION_REQUIRED error of
                            // another type is caught below and reported as INTERNAL_ERROR.
                            val resolvableApiException = apiException as ResolvableApiException
                            activityHolder()?.let {
                                // The user's choice comes back through onActivityResult with the
                                // same request code, which then starts or fails the matching flow.
                                resolvableApiException.startResolutionForResult(
                                    it,
                                    if (isCurrent) 119 else 120
                                )
                            } ?: run {
                                // With no activity to host the dialog, the flow cannot continue
                                // and the matching listener is told at once.
                                LocatorLogger.logDebug("GMSLocationProvider settings resolution unavailable, activity is null")
                                if (isCurrent) {
                                    currentListener?.onError(LocatorErrorCode.INTERNAL_ERROR)
                                } else {
                                    watchListener?.onError(LocatorErrorCode.INTERNAL_ERROR)
                                }
                            }
                        } catch (ex: IntentSender.SendIntentException) {
                            if (isCurrent) {
                                currentListener?.onError(LocatorErrorCode.INTERNAL_ERROR)
                            } else {
                                watchListener?.onError(LocatorErrorCode.INTERNAL_ERROR)
                            }
                        } catch (ex: ClassCastException) {
                            if (isCurrent) {
                                currentListener?.onError(LocatorErrorCode.INTERNAL_ERROR)
                            } else {
                                watchListener?.onError(LocatorErrorCode.INTERNAL_ERROR)
                            }
                        }
                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        LocatorLogger.logDebug("GMSLocationProvider settings change unavailable")
                        // When the settings cannot be changed, updates still start, but only if
                        // airplane mode is on and the GPS provider is enabled; otherwise the
                        // matching listener gets SETTINGS_NOT_SATISFIED.
                        if (LocationUtils.isAirplaneModeOn(
                                context
                            )
                            && LocationUtils.isProviderEnabled(context, LocationManager.GPS_PROVIDER)
                        ) {
                            if (isCurrent) {
                                startCurrentUpdates()
                            } else {
                                startWatchUpdates()
                            }
                        } else if (isCurrent) {
                            currentListener?.onError(LocatorErrorCode.SETTINGS_NOT_SATISFIED)
                        } else {
                            watchListener?.onError(LocatorErrorCode.SETTINGS_NOT_SATISFIED)
                        }
                    }

                    else -> {
                        // Any other status code fails the matching flow without starting updates.
                        if (isCurrent) {
                            currentListener?.onError(LocatorErrorCode.SETTINGS_NOT_SATISFIED)
                        } else {
                            watchListener?.onError(LocatorErrorCode.SETTINGS_NOT_SATISFIED)
                        }
                    }
                }
            }
    }

    /**
     * Tracking skips the cached-location shortcut and always goes through the settings check. It
     * also reloads config, replacing the value used by a one-shot request still in flight.
     */
    override fun startTracking(listener: LocatorListener) {
        this.watchListener = listener
        this.watchRequest = buildWatchRequest(
            LocatorConfigHolder.getConfig(context).also { config = it }
        )
        LocatorLogger.logDebug("GMSLocationProvider start tracking with config $config")
        watchRequest?.let { requestLocationUpdates(it, false) }
    }

    /**
     * Only the current location setting decides the outcome; resultCode is ignored. Even if the
     * user dismisses the dialog, updates start when location happens to be on. The method returns
     * true for any request code, including codes it does not handle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
        val locationEnabled = LocationUtils.isLocationEnabled(context)
        LocatorLogger.logDebug("GMSLocationProvider returned from settings: locationEnabled - $locationEnabled")
        when (requestCode) {
            119 -> if (locationEnabled) {
                startCurrentUpdates()
            } else {
                currentListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
            }

            120 -> if (locationEnabled) {
                startWatchUpdates()
            } else {
                watchListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
            }
        }
        return true
    }

    /**
     * name identifies this strategy as the GMS-based one.
     */
    override val name = LocationServiceType.GMS

    override fun stopTracking() {
        LocatorLogger.logDebug("GMSLocationProvider stop tracking")
        // Only the watch callback is removed; watchListener and watchRequest are kept, so a later
        // startWatchUpdates, for example from request code 120, would resume with them.
        fusedClient.removeLocationUpdates(watchCallback)
    }

    @SuppressLint("MissingPermission")
    override fun getCurrentLocation(listener: LocatorListener) {
        this.currentListener = listener
        this.currentRequest = buildCurrentRequest(
            LocatorConfigHolder.getConfig(context).also { config = it }
        )
        LocatorLogger.logDebug("GMSLocationProvider get current location with config $config")
        fusedClient.lastLocation
            .addOnSuccessListener { location ->
                // A fresh enough cached location is delivered right away, otherwise updates are requested.
                if (location != null) {
                    // For example, with a location 30000 ms old and a maximum age of 60000, the
                    // location is fresh. It is delivered at once, with no settings check, no
                    // updates and no timeout.
                    val isFresh = LocationUtils.getLocationAgeMillis(
                        location
                    ) < config.getCurrentLocationMaximumAge()
                    LocatorLogger.logDebug("GMSLocationProvider get latest location: isFresh - $isFresh")
                    if (isFresh) {
                        currentListener?.onLocationChanged(
                            BackgroundLocation.fromLocation(location)
                                .applyConfig(config)
                        )
                        return@addOnSuccessListener
                    }
                }
                // A null or stale cached location, or a failed lastLocation task, all lead to the
                // same settings check and update request.
                currentRequest?.let {
                    requestLocationUpdates(
                        it, true
                    )
                }
            }
            .addOnFailureListener { currentRequest?.let { requestLocationUpdates(it, true) } }
    }

    /**
     * After this, late callbacks find null listeners and requests and do nothing. Removing both
     * callbacks and the timeout stops any further results.
     */
    override fun onDestroy() {
        LocatorLogger.logDebug("GMSLocationProvider onDestroy")
        fusedClient.removeLocationUpdates(watchCallback)
        fusedClient.removeLocationUpdates(currentCallback)
        handler.removeCallbacks(timeoutRunnable)
        watchListener = null
        watchRequest = null
        currentListener = null
        currentRequest = null
    }

    /**
     * The listener is kept, but with the callback removed and the timeout already fired, nothing
     * more reaches it for this request.
     */
    private fun onCurrentTimeout(provider: GmsLocationProvider) {
        LocatorLogger.logDebug("GMSLocationProvider get current position timed out")
        provider.currentListener?.onError(LocatorErrorCode.TIMEOUT)
        provider.fusedClient.removeLocationUpdates(provider.currentCallback)
    }
}
