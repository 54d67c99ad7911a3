/*
 * Gets the device location through the platform LocationManager in two modes: a one-shot
 * current-location request and continuous tracking. Each mode has its own platform listener and
 * caller LocatorListener. The config is reloaded from LocatorConfigHolder on every start and
 * applied to each location passed on. pickProvider chooses the source, and when none is enabled a
 * settings dialog is shown. Returning from settings through onActivityResult reruns the matching
 * mode. The one-shot path prefers a fresh last-known fix; otherwise it requests updates under a
 * timeout that falls back to the network provider and then reports TIMEOUT.
 */
package app.geolocation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.geolocation.api.LocationServiceType
import app.geolocation.api.LocationUtils
import app.geolocation.api.LocatorConfigHolder
import app.geolocation.api.LocatorListener
import app.geolocation.api.LocatorLogger
import app.geolocation.api.LocatorStrategy
import app.geolocation.model.BackgroundConfig
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocatorErrorCode
import com.telvaren.locator.LocatorTheme

@Suppress("OVERRIDE_DEPRECATION")
class RawLocationProvider(private val context: Context, private val activityHolder: () -> Activity?) :
  LocatorStrategy {

  override val name = LocationServiceType.RAW

  /**
   * Resolved on first use; this lazy mode takes no lock, so two threads touching it first at once
   * could each call getSystemService.
   */
  private val locationManager: LocationManager by lazy(LazyThreadSafetyMode.NONE) {
    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  }
  /**
   * Handles the one-shot path: after the first fix it cancels the pending timeout and unregisters
   * itself, so the caller gets at most one location per request.
   */
  private val currentLocationListener = object : LocationListener {
    override fun onLocationChanged(location: Location) {
      val locatorLocation = BackgroundLocation.fromLocation(location).applyConfig(config)
      LocatorLogger.logDebug("RAWLocationProvider got current location $locatorLocation")
      currentListener?.onLocationChanged(locatorLocation)
      // Without this, the timeout would still fire after a delivered fix, remove updates again and
      // either retry with the network provider or report TIMEOUT.
      handler.removeCallbacks(timeoutRunnable)
      removeCurrentLocationUpdates()
    }

    override fun onProviderDisabled(provider: String) {
      LocatorLogger.logDebug("RAWLocationProvider onProviderDisabled once: provider - $provider")
      showEnableDialog(true)
    }

    override fun onProviderEnabled(provider: String) {
      LocatorLogger.logDebug("RAWLocationProvider onProviderEnabled once: provider - $provider")
      // When the provider returns, the current-location request is rerun through getCurrentLocation.
      currentListener?.let { getCurrentLocation(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
      // Any status other than AVAILABLE is treated like the provider being switched off, which
      // opens the settings dialog for the one-shot path.
      if (status == LocationProvider.AVAILABLE) {
        onProviderEnabled(provider)
      } else {
        onProviderDisabled(provider)
      }
    }
  }
  /**
   * Handles the tracking path: it stays registered after each fix and is only removed by
   * stopTracking or onDestroy.
   */
  private val watchingLocationListener = object : LocationListener {
    override fun onLocationChanged(location: Location) {
      val locatorLocation = BackgroundLocation.fromLocation(location).applyConfig(config)
      LocatorLogger.logDebug("RAWLocationProvider got watching location $locatorLocation")
      watchingListener?.onLocationChanged(locatorLocation)
    }

    override fun onProviderDisabled(provider: String) {
      LocatorLogger.logDebug("RAWLocationProvider onProviderDisabled watching: provider - $provider")
      showEnableDialog(false)
    }

    override fun onProviderEnabled(provider: String) {
      LocatorLogger.logDebug("RAWLocationProvider onProviderEnabled watching: provider - $provider")
      // Re-registering the same listener with requestLocationUpdates replaces its earlier request,
      // and startTracking also re-reads the config and picks the provider again.
      watchingListener?.let { startTracking(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
      if (status == LocationProvider.AVAILABLE) {
        onProviderEnabled(provider)
      } else {
        onProviderDisabled(provider)
      }
    }
  }
  private var watchingListener: LocatorListener? = null
  private var currentListener: LocatorListener? = null
  /**
   * Starts as the passive provider until a request is made; timeoutRunnable reads it to decide
   * whether a network retry is still possible.
   */
  private var providerName: String = LocationManager.PASSIVE_PROVIDER
  private var watchingProviderName: String = LocationManager.PASSIVE_PROVIDER
  /**
   * Bound to the main looper, so the timeout runs on the same thread as the location callbacks
   * registered below.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Example: a GPS request times out, so updates are removed and a network request starts with a
   * new timeout; if that one also times out, the listener gets TIMEOUT. A fused request falls back
   * to network in the same way.
   */
  private val timeoutRunnable = Runnable {
    removeCurrentLocationUpdates()
    if (providerName != LocationManager.NETWORK_PROVIDER) {
      LocatorLogger.logDebug(
        """RAWLocationProvider get location timed out with provider $providerName. 
          |retry with network provider
        """.trimMargin()
      )
      requestUpdatesWithTimeout(LocationManager.NETWORK_PROVIDER)
    } else {
      LocatorLogger.logDebug("RAWLocationProvider get location timed out")
      currentListener?.onError(LocatorErrorCode.TIMEOUT)
    }
  }

  /**
   * Both modes share this field and each start overwrites it, so locations from the other mode are
   * then shaped by the newer config.
   */
  private var config: BackgroundConfig = BackgroundConfig.createDefault()

  /**
   * Checks are ordered: fused on Android 12 and later wins regardless of accuracy, then GPS only
   * when high accuracy is asked for, then network. Example: Android 11 with highAccuracy false and
   * GPS and network on gives network; null means nothing usable is enabled.
   */
  private fun pickProvider(highAccuracy: Boolean): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)) {
      return LocationManager.FUSED_PROVIDER // fused provider is available from Android 12
    }
    if (highAccuracy && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      return LocationManager.GPS_PROVIDER
    }
    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      return LocationManager.NETWORK_PROVIDER
    }
    return null
  }

  private fun removeCurrentLocationUpdates() {
    locationManager.removeUpdates(currentLocationListener)
  }

  @SuppressLint("MissingPermission")
  private fun requestUpdatesWithTimeout(provider: String) {
    // Recorded so that timeoutRunnable knows which provider just failed.
    providerName = provider
    // A minimum distance of 0 means updates are limited only by the config interval, and callbacks
    // arrive on the main thread.
    locationManager.requestLocationUpdates(
      provider,
      config.getInterval(),
      0F,
      currentLocationListener,
      Looper.getMainLooper()
    )
    val timeout = config.getCurrentLocationTimeout()
    // A rerun request replaces the earlier request's timeout.
    handler.removeCallbacks(timeoutRunnable)
    // A timeout of zero, a negative value or Long.MAX_VALUE schedules nothing, so the request
    // waits for a fix indefinitely; 10000 fires the fallback after 10 seconds.
    if (timeout > 0 && timeout != Long.MAX_VALUE) {
      handler.postDelayed(timeoutRunnable, timeout)
    }
  }

  @SuppressLint("MissingPermission")
  private fun requestWatchingUpdates(provider: String) {
    watchingProviderName = provider
    locationManager.requestLocationUpdates(
      provider,
      config.getInterval(),
      0F,
      watchingLocationListener,
      Looper.getMainLooper()
    )
  }

  override fun startTracking(listener: LocatorListener) {
    // Stored before the provider check so that the dialog buttons and onActivityResult can reach
    // this listener if no provider is found.
    watchingListener = listener
    config = LocatorConfigHolder.getConfig(context)
    val provider = pickProvider(config.isHighAccuracyEnabled())
    if (provider == null) {
      LocatorLogger.logDebug("RAWLocationProvider start tracking cannot find provider")
      showEnableDialog(false)
      return
    }
    LocatorLogger.logDebug("RAWLocationProvider start tracking with config $config and provider - $provider")
    requestWatchingUpdates(provider)
  }

  override fun stopTracking() {
    LocatorLogger.logDebug("RAWLocationProvider stop tracking")
    // Only unregisters the platform listener; watchingListener is kept.
    locationManager.removeUpdates(watchingLocationListener)
  }

  @SuppressLint("MissingPermission")
  override fun getCurrentLocation(listener: LocatorListener) {
    // Set first so that the dialog, timeout and provider callbacks report to this caller.
    currentListener = listener
    config = LocatorConfigHolder.getConfig(context)
    val provider = pickProvider(config.getCurrentLocationEnableHighAccuracy())
    if (provider == null) {
      LocatorLogger.logDebug("RAWLocationProvider get current location cannot find provider")
      showEnableDialog(true)
      return
    }
    LocatorLogger.logDebug("RAWLocationProvider get current location with config $config and provider - $provider")
    val location = locationManager.getLastKnownLocation(provider)
    // Example: with a maximum age of 60000, a 30-second-old fix is delivered at once without any
    // request, while a 90-second-old fix or null starts a timed request.
    val isFresh = if (location != null) {
      LocationUtils.getLocationAgeMillis(location) < config.getCurrentLocationMaximumAge()
    } else {
      false
    }
    LocatorLogger.logDebug("RAWLocationProvider get latest location: isFresh - $isFresh")
    if (location != null && isFresh) {
      currentListener?.onLocationChanged(BackgroundLocation.fromLocation(location).applyConfig(config))
    } else {
      requestUpdatesWithTimeout(provider)
    }
  }

  /**
   * Code 120 restarts tracking and 119 reruns the current-location request, either of which may
   * show the dialog again if location is still off; true is returned for every code.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
    LocatorLogger.logDebug("RAWLocationProvider returned from settings")
    when (requestCode) {
      120 -> {
        watchingListener?.let { startTracking(it) }
      }
      119 -> {
        currentListener?.let { getCurrentLocation(it) }
      }
      else -> {}
    }
    return true
  }

  override fun onDestroy() {
    LocatorLogger.logDebug("RAWLocationProvider onDestroy")
    // Removes both listeners and the timeout, then clears the callers so that later dialog buttons
    // or callbacks reach no one.
    locationManager.removeUpdates(watchingLocationListener)
    locationManager.removeUpdates(currentLocationListener)
    handler.removeCallbacks(timeoutRunnable)
    watchingListener = null
    currentListener = null
  }

  private fun showEnableDialog(isFromCurrentLocation: Boolean) {
    LocatorLogger.logDebug("RAWLocationProvider try to show enable geolocation dialog")
    // With no activity available nothing is shown, and the caller gets neither a location nor an
    // error.
    activityHolder.invoke()?.let { activity ->
      val builder = AlertDialog.Builder(activity, LocatorTheme.themeResId)
      builder.setMessage("Необходимо включить геолокацию")
      // Not cancellable, so the dialog closes only through one of its two buttons.
      builder.setCancelable(false)
      builder.setPositiveButton("Включить") { _, _ ->
        LocatorLogger.logDebug("RAWLocationProvider enable geolocation button pressed")
        // request code 119 resumes the current location request, 120 resumes tracking
        activity.startActivityForResult(
          Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
          if (isFromCurrentLocation) 119 else 120
        )
      }
      builder.setNegativeButton("Нет") { dialog, _ ->
        LocatorLogger.logDebug("RAWLocationProvider cancel geolocation button pressed")
        // The error goes only to the caller of the path that opened the dialog.
        if (isFromCurrentLocation) {
          currentListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
        } else {
          watchingListener?.onError(LocatorErrorCode.POSITION_UNAVAILABLE)
        }
        dialog.cancel()
      }
      builder.create().show()
    }
  }
}
