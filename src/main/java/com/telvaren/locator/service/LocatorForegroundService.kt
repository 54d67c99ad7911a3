/*
 * Runs location tracking as a foreground service driven by numbered command intents: 0 starts, 1
 * stops, 2 reconfigures and 3 checks status. Each location from the locator arrives in
 * onLocationChanged, gets extra data from DeviceLocator, is sent as a local broadcast, saved to
 * LocationDataProvider and then synced through LocationSyncer. The sync callbacks remove the
 * synced rows or report failures. lastLocation is shared state: it is written on each new location
 * and read by checkServiceStatus to decide whether the provider has stalled. Every outcome reaches
 * listeners as a local broadcast whose "action" extra names the event.
 */
package com.telvaren.locator.service

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.telvaren.locator.data.rest.LocationSyncer
import events.EventData
import events.EventEmitter
import app.geolocation.api.LocationServiceType
import app.geolocation.api.LocatorConfigHolder
import app.geolocation.api.LocatorIntents
import app.geolocation.api.LocatorListener
import app.geolocation.api.LocatorLogger
import app.geolocation.api.LocatorManager
import app.geolocation.api.LocatorNotifications
import app.geolocation.api.PermissionRequester
import locator.DeviceLocator
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocatorErrorCode
import app.geolocation.model.LocatorEvent
import app.geolocation.model.toBundle
import yc.storage.LocationDataProvider
import sync.SyncListener

class LocatorForegroundService : Service(), LocatorListener, SyncListener {

    /**
     * Read on each use: the activity on screen, or null, changes as it is recreated or the React
     * context changes.
     */
    private val currentActivity: Activity? get() =
        ((applicationContext as ReactApplication)
            .reactNativeHost
            .reactInstanceManager
            .currentReactContext)?.currentActivity

    /**
     * These lazies use NONE mode, so they assume they are first touched from one thread, the main
     * thread where service callbacks run. The lambda re-reads currentActivity each time it is
     * invoked instead of capturing one activity.
     */
    private val locatorManager: LocatorManager by lazy(LazyThreadSafetyMode.NONE) {
        LocatorManager.init(applicationContext) { currentActivity }
    }

    private val deviceLocator: DeviceLocator by lazy(LazyThreadSafetyMode.NONE) {
        DeviceLocator(applicationContext)
    }

    private val locationStore: LocationDataProvider by lazy(LazyThreadSafetyMode.NONE) {
        LocationDataProvider(applicationContext)
    }

    private val syncClient: LocationSyncer by lazy(LazyThreadSafetyMode.NONE) {
        LocationSyncer(applicationContext, this)
    }

    /**
     * Null until the first location reaches this service instance, and it is lost when the process
     * restarts. checkServiceStatus treats null as stale.
     */
    private var lastLocation: BackgroundLocation? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        LocatorNotifications.createNotificationChannel(applicationContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            // A null intent only comes from a restart that START_STICKY allows, so tracking
            // resumes without any command.
            intent == null -> {
                // Service was retrieved from sticky status
                LocatorLogger.logDebug("LocatorForegroundService onStartCommand without command (service was killed and restarted)")
                startForegroundTracking()
            }
            LocatorIntents.hasCommand(intent) -> {
                val command = LocatorIntents.getCommand(intent)
                LocatorLogger.logDebug("LocatorForegroundService onStartCommand service with command $command")
                // Any command number other than 0 to 3 is logged and ignored.
                when (command) {
                    0 -> startForegroundTracking()
                    1 -> stopForegroundTracking()
                    2 -> reconfigure()
                    3 -> checkServiceStatus()
                }
            }
            else -> {
                // An intent with no command does nothing, but it still keeps the service sticky.
                return START_STICKY
            }
        }

        return START_STICKY
    }

    override fun onDestroy() {
        LocatorLogger.logDebug("LocatorForegroundService onDestroy")
        // The service gets the locator through createLocator so that it can call the locator's
        // onDestroy.
        locatorManager.createLocator { it.onDestroy() }
    }

    override fun onLocationChanged(location: BackgroundLocation) {
        LocatorLogger.logDebug("LocatorForegroundService onLocationChange call")
        // This is stored before the asynchronous device-data request, so the staleness check sees
        // the new time even if that request fails.
        lastLocation = location
        deviceLocator.request { data, error ->
            if (data != null) {
                location.locationData = data
            }

            // A data error is broadcast as LOCATION_DATA_ERROR. The location is still broadcast,
            // saved and synced, just without locationData.
            if (error != null) {
                LocatorLogger.logError("LocatorForegroundService onLocationChange location data error: ", error)
                onError(LocatorErrorCode.LOCATION_DATA_ERROR)
            }

            broadcast(BackgroundLocation.toBundle(location))
            // The store is capped by the configured maximum number of locations.
            locationStore.save(location, LocatorConfigHolder.getConfig(applicationContext).getMaxLocations())
            syncLocations()
        }
    }

    override fun onError(error: LocatorErrorCode) {
        broadcast(error.toBundle())
    }

    override fun onLocationsSynced(syncedIds: List<Long>) {
        broadcast(locationsSentBundle())
        // Only the reported ids are removed, so locations saved while the sync was running stay
        // for the next sync.
        locationStore.removeByIds(syncedIds)
    }

    override fun onHttpRequestFailed() {
        broadcast(httpFailedBundle())
    }

    override fun onAuthTokenExpired() {
        LocatorLogger.logDebug("send onAuthTokenExpired event to RN with awake")
        broadcast(authTokenExpiredBundle())
        // Besides the local broadcast, the app emits an HTTP_AUTHORIZATION event that carries an
        // intent for RefreshTokenTask, so the token refresh can run as a headless JS task.
        EventEmitter.emit(applicationContext, EventData(
            eventName = LocatorEvent.HTTP_AUTHORIZATION.value,
            eventMap = Arguments.createMap(),
            intent = Intent(applicationContext, RefreshTokenTask::class.java)
        ))
    }

    /**
     * On Q and later, permissions are checked before going foreground, and a failure broadcasts
     * PERMISSION_REJECTED and stops the service. Below Q there is no such check. Both branches
     * post notification id 1024. Tracking starts only once the service is in the foreground.
     */
    private fun startForegroundTracking() {
        val config = LocatorConfigHolder.getConfig(applicationContext)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionRequester.checkPermissions(applicationContext)) {
                broadcast(permissionRejectedBundle())
                stopSelf()
                return
            }

            // If startForeground throws, the service logs the error and stops instead of crashing.
            try {
                LocatorLogger.logDebug("LocatorForegroundService startForeground app or service in foreground state, start")
                startForeground(
                    1024,
                    LocatorNotifications.createNotification(applicationContext, config.getNotificationTitle(), config.getNotificationText()),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
                )
            } catch (e: Exception) {
                LocatorLogger.logError("LocatorForegroundService startForeground foreground service cannot be started", e)
                stopSelf()
                return
            }
        } else {
            startForeground(
                1024,
                LocatorNotifications.createNotification(applicationContext, config.getNotificationTitle(), config.getNotificationText())
            )
        }

        // On success, this service becomes the locator's listener and STARTED is broadcast with
        // the locator name. Any error stops the service, and PERMISSION_DENIED is reported as
        // PERMISSION_REJECTED.
        locatorManager.runWithPermission(
            onSuccess = { locator ->
                LocatorLogger.logDebug("LocatorForegroundService startForeground start tracking")
                locator.startTracking(this)
                broadcast(startedBundle(locator.name))
            },
            onError = { code ->
                broadcast(when (code) {
                    LocatorErrorCode.PERMISSION_DENIED -> permissionRejectedBundle()
                    else -> code.toBundle()
                })
                stopSelf()
            }
        )
    }

    private fun stopForegroundTracking() {
        LocatorLogger.logDebug("LocatorForegroundService stopForeground call")
        locatorManager.createLocator { it.stopTracking() }
        // Stored locations that were never synced are discarded here, before STOPPED is broadcast
        // and the service stops.
        locationStore.clear()
        broadcast(stoppedBundle())
        stopSelf()
    }

    private fun reconfigure() {
        LocatorLogger.logDebug("LocatorForegroundService reconfigure call")
        // Restarts the locator with this service as listener. Unlike startForegroundTracking, an
        // error is only broadcast and the service keeps running.
        locatorManager.runWithPermission(
            onSuccess = { locator ->
                locator.stopTracking()
                locator.startTracking(this)
            },
            onError = { code ->
                broadcast(when (code) {
                    LocatorErrorCode.PERMISSION_DENIED -> permissionRejectedBundle()
                    else -> code.toBundle()
                })
            }
        )
    }

    private fun checkServiceStatus() {
        LocatorLogger.logDebug("LocatorForegroundService checkServiceStatus call")

        // A missing tracking notification is taken as a sign that the service is not in the
        // foreground, so the full start path runs instead of a status check.
        if (!LocatorNotifications.isNotificationShown(applicationContext)) {
            LocatorLogger.logDebug("LocatorForegroundService checkServiceStatus service not running, start")
            startForegroundTracking()
            return
        }

        // Each status check also retries syncing any locations still in the store.
        syncLocations()

        val time = System.currentTimeMillis()
        // The location age is compared with ttl in System.currentTimeMillis units. For example,
        // with ttl 600000 and a last location 700000 ms old, 700000 > 600000, so the locator is
        // restarted.
        val ttl = LocatorConfigHolder.getConfig(applicationContext).getMaxAgeLocations()

        // May be null if a new location cannot be determined for some reason.
        // If location changed too long ago, there appears to be an error in the determination of new location data
        if (lastLocation == null || lastLocation?.let { time - it.time > ttl } == true) {
            LocatorLogger.logDebug("LocatorForegroundService checkServiceStatus latest location is too old or null,\nrestart location provider")
            // The restart broadcasts STARTED again on success. A failure is only broadcast, and
            // the service stays up.
            locatorManager.runWithPermission(
                onSuccess = { locator ->
                    locator.stopTracking()
                    locator.startTracking(this)
                    broadcast(startedBundle(locator.name))
                },
                onError = { code ->
                    broadcast(when (code) {
                        LocatorErrorCode.PERMISSION_DENIED -> permissionRejectedBundle()
                        else -> code.toBundle()
                    })
                }
            )
        }
    }

    /**
     * Sent through LocalBroadcastManager with the action ".broadcast", so only receivers
     * registered in this app's process receive it.
     */
    private fun broadcast(bundle: Bundle) = LocalBroadcastManager
        .getInstance(applicationContext)
        .sendBroadcast(Intent(".broadcast").apply { putExtras(bundle) })

    /**
     * Every bundle carries an "action" key. STARTED also puts the locator type's enum name under
     * "payload".
     */
    private fun startedBundle(type: LocationServiceType) = Bundle().apply {
        putString("action", "STARTED")
        putString("payload", type.name)
    }

    private fun stoppedBundle() = Bundle().apply {
        putString("action", "STOPPED")
    }

    private fun permissionRejectedBundle() = Bundle().apply {
        putString("action", "PERMISSION_REJECTED")
    }

    private fun httpFailedBundle() = Bundle().apply {
        putString("action", "HTTP_REQUEST_FAILED")
    }

    private fun locationsSentBundle() = Bundle().apply {
        putString("action", "LOCATIONS_SENT")
    }

    private fun authTokenExpiredBundle() = Bundle().apply {
        putString("action", "AUTH_TOKEN_EXPIRED")
    }

    /**
     * Loads all stored locations and skips the call when there are none. Results come back through
     * the SyncListener callbacks above.
     */
    private fun syncLocations() {
        val data = locationStore.loadLocations()
        if (data.isNotEmpty()) {
            LocatorLogger.logDebug("LocatorForegroundService try to sync ${data.count()} locations")
            syncClient.syncLocations(data)
        }
    }
}
