/*
 * Bridges a background location tracker to React Native under the module name "Locator", turning
 * JavaScript calls into permission checks, config updates and command intents for a tracking
 * service, and turning the service's callbacks into JavaScript events. Callbacks arrive through a
 * broadcast receiver that wraps this module as its LocatorStateListener; start and tryRepair
 * register it and onServiceStopped unregisters it. The module keeps a small state (latest
 * location, sync flag, chosen provider, pending current-location promises) that those callbacks
 * update and checkStatus reads. Every config-taking call stores its options in LocatorConfigHolder
 * before acting, so the service reads the newest settings.
 */
package com.telvaren.locator

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.geolocation.api.LocatorConfigHolder
import app.geolocation.api.LocatorIntents
import app.geolocation.api.LocatorListener
import app.geolocation.api.LocatorLogger
import app.geolocation.api.LocatorManager
import app.geolocation.api.LocatorNotifications
import app.geolocation.api.LocatorPreferences
import app.geolocation.api.LocatorWorkScheduler
import app.geolocation.api.LocationServiceType
import app.geolocation.api.LocationUtils
import app.geolocation.api.PermissionRequester
import app.geolocation.model.BackgroundConfig
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.LocatorErrorCode
import app.geolocation.model.toWritableMap
import app.geolocation.model.LocatorEvent
import app.location.broadcast.LocatorBroadcastReceiver
import app.location.broadcast.LocatorStateListener
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class LocatorModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener,
  LifecycleEventListener, LocatorStateListener {
    /**
     * JavaScript looks the module up by this string, so changing it breaks every call from the JS
     * side.
     */
    override fun getName(): String {
        return "Locator"
    }

    /**
     * Set by each onLocationReceived and cleared by stop and tryRepair; checkStatus reads its age
     * and mock flag.
     */
    private var latestLocation: BackgroundLocation? = null

    /**
     * Lazy with NONE does no locking, so these fields assume access from one thread; the activity
     * is read on each use, as the one on screen changes when it is recreated.
     */
    private val activity: Activity? get() = reactApplicationContext.currentActivity
    private val permissionsManager by lazy(LazyThreadSafetyMode.NONE) {
        PermissionRequester.init(reactContext) { activity }
    }
    private val locationProviderManager by lazy(LazyThreadSafetyMode.NONE) {
        LocatorManager.init(reactContext) { activity }
    }
    private val locationReceiver by lazy(LazyThreadSafetyMode.NONE) { LocatorBroadcastReceiver(this) }
    private val supervisor by lazy(LazyThreadSafetyMode.NONE) { LocatorWorkScheduler(reactApplicationContext) }
    /**
     * Callers waiting on one getCurrentLocation run; the first result or error settles all of them
     * at once and empties the list.
     */
    private val currentLocationPromises = mutableListOf<Promise>()

    private val currentLocationListener by lazy(LazyThreadSafetyMode.NONE) {
        object : LocatorListener {
            override fun onError(error: LocatorErrorCode) {
                LocatorLogger.logDebug("getCurrentLocation error $error")
                currentLocationPromises.forEach { promise ->
                    promise.reject(error.name, toWritableMap(error))
                }
                // Clearing after the loop lets the next getCurrentLocation start a fresh provider
                // request instead of queueing behind a finished one.
                currentLocationPromises.clear()
            }

            override fun onLocationChanged(location: BackgroundLocation) {
                LocatorLogger.logDebug("getCurrentLocation location $location")
                currentLocationPromises.forEach { promise ->
                    promise.resolve(BackgroundLocation.toWritableMap(location))
                }
                currentLocationPromises.clear()
                // Besides settling the promises, each manual fix is also broadcast to JS listeners
                // as a separate event.
                sendEvent(LocatorEvent.MANUALLY_REQUESTED, BackgroundLocation.toWritableMap(location))
            }
        }
    }

    /**
     * Starts true; auth expiry or a failed HTTP request sets it false, and only onLocationsSent
     * sets it back.
     */
    private var isLocationsSynced = true
    private var selectedProviderName = LocationServiceType.UNSELECTED

    /**
     * Registering here is what makes onActivityResult and the host lifecycle callbacks reach this
     * module.
     */
    init {
        reactContext.addActivityEventListener(this)
        reactContext.addLifecycleEventListener(this)
    }

    private fun isBackgroundTrackingRunning(): Boolean {
        // Whether the tracker's notification is showing is used as the test for whether background
        // tracking is running.
        return LocatorNotifications.isNotificationShown(reactApplicationContext)
    }

    private fun sendEvent(event: LocatorEvent, params: Any? = null) {
        // Emits under event.value; a null params sends the event with no payload.
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(event.value, params)
    }

    @ReactMethod
    fun checkStatus(promise: Promise) {
        LocatorLogger.logDebug("checkStatus call")
        val timestamp = System.currentTimeMillis()
        val maxLatency = LocatorConfigHolder.getConfig(reactApplicationContext).getMaxAgeLocations()
        // Counts as enabled only when system location is on and airplane mode is off.
        val isGeolocationEnabled =
            LocationUtils.isLocationEnabled(reactApplicationContext) && !LocationUtils.isAirplaneModeOn(
                reactApplicationContext
            )
        val isPermissionsGranted = permissionsManager.hasPermissions()
        val isRunning = isBackgroundTrackingRunning()


        // Fresh when the last fix is at most maxLatency ms old; with no fix yet, it is true only
        // when tracking is stopped. Example: maxLatency 60000 and a fix 45000 ms old gives true;
        // no fix while running gives false.
        val isLocationUpdating = latestLocation?.let {
            timestamp - it.time <= maxLatency
        } ?: !isRunning


        val hasFakeLocations = latestLocation?.mockGpsDetected ?: false
        val result = mapOf(
            "locationProvider" to selectedProviderName.toString(),
            "isRunning" to isRunning,
            "isGeolocationEnabled" to isGeolocationEnabled,
            "isPermissionsGranted" to isPermissionsGranted,
            "isSynced" to isLocationsSynced,
            "isLocationUpdating" to isLocationUpdating,
            "hasFakeLocations" to hasFakeLocations
        )
        LocatorLogger.logDebug("checkStatus result $result")
        // Each makeNativeMap call builds its own map, so the event and the promise get separate
        // objects with the same content.
        sendEvent(LocatorEvent.CHECK_STATUS, Arguments.makeNativeMap(result))
        promise.resolve(Arguments.makeNativeMap(result))
    }

    @ReactMethod
    fun configure(options: ReadableMap, promise: Promise) {
        try {
            LocatorLogger.logDebug("configure call with options $options")
            val config = BackgroundConfig.fromReadableMap(options)
            LocatorConfigHolder.updateConfig(reactApplicationContext, config)

            // A running service is told to pick up the new config; when stopped, the stored config
            // simply waits for the next start.
            if (isBackgroundTrackingRunning()) {
                reactApplicationContext.startService(
                    LocatorIntents.createCommandIntent(reactApplicationContext, 2)
                )
            }

            promise.resolve(true)
        } catch (e: Exception) {
            LocatorLogger.logError("configure call error ${e.message}", e)
            // Any parse or storage failure is reported with this fixed code plus the exception
            // message.
            promise.reject("CONFIGURATION_ERROR", e.message)
        }
    }

    @ReactMethod
    fun getCurrentLocation(options: ReadableMap, promise: Promise) {
        LocatorLogger.logDebug("getCurrentLocation call")
        // The options are stored even when the call only joins an existing queue below.
        LocatorConfigHolder.updateConfig(reactApplicationContext, BackgroundConfig.fromReadableMap(options))

        // A request already in flight is shared: this promise waits for the same result rather
        // than starting another provider request.
        if (currentLocationPromises.isNotEmpty()) {
            LocatorLogger.logDebug("waiting current location: queue - ${currentLocationPromises.size}")
            currentLocationPromises.add(promise)
            return
        }

        // The promise is queued only once a provider is available; on error it is rejected
        // directly and never enters the list.
        locationProviderManager.runWithPermission(
            onSuccess = { locationProvider ->
                LocatorLogger.logDebug("getCurrentLocation withLocationProvider selected ${locationProvider.name}")
                currentLocationPromises.add(promise)
                locationProvider.getCurrentLocation(currentLocationListener)
            },
            onError = { locationError ->
                LocatorLogger.logDebug("getCurrentLocation withLocationProvider error $locationError")
                promise.reject(locationError.name, toWritableMap(locationError))
            }
        )
    }

    /**
     * Passes just the request and result codes on to whichever provider runWithPermission yields;
     * the activity and intent are not forwarded, and errors are only logged.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
        locationProviderManager.runWithPermission(
            onSuccess = { locationProvider ->
                locationProvider.onActivityResult(requestCode, resultCode)
            },
            onError = { locationError ->
                LocatorLogger.logDebug("onActivityResult withLocationProvider error $locationError")
            }
        )
    }

    override fun onAuthTokenExpired() {
        isLocationsSynced = false
    }

    override fun onHostDestroy() {
        // Pending promises are dropped without being resolved or rejected, so a result that
        // arrives later settles nothing.
        currentLocationPromises.clear()
    }

    override fun onHostPause() {}
    override fun onHostResume() {}
    override fun onNewIntent(intent: Intent?) {}

    override fun onHttpRequestFailed() {
        isLocationsSynced = false
        LocatorLogger.logDebug("send onHttpRequestFailed event to RN")
        sendEvent(LocatorEvent.HTTP_REQUEST_FAILED)
    }

    override fun onLocationReceived(location: BackgroundLocation) {
        latestLocation = location
        LocatorLogger.logDebug("send onLocationReceived event to RN with $location")
        sendEvent(LocatorEvent.LOCATION, BackgroundLocation.toWritableMap(location))
    }

    override fun onLocationsSent() {
        isLocationsSynced = true
        LocatorLogger.logDebug("send onLocationsSent event to RN")
        sendEvent(LocatorEvent.SYNC_SUCCESS)
    }

    override fun onLocatorError(error: LocatorErrorCode) {
        LocatorLogger.logDebug("send onLocatorError event to RN with $error")
        sendEvent(LocatorEvent.ERROR, toWritableMap(error))
    }

    override fun onPermissionRejected() {
        LocatorLogger.logDebug("send onPermissionRejected event to RN")
        sendEvent(LocatorEvent.AUTHORIZATION, Arguments.createMap().apply {
            putBoolean("isPermissionsGranted", false)
        })
    }

    /**
     * Records the provider for checkStatus and starts the supervisor work, which stop cancels.
     */
    override fun onServiceStarted(provider: LocationServiceType) {
        LocatorLogger.logDebug("send onServiceStarted event to RN with provider $provider")
        selectedProviderName = provider
        sendEvent(LocatorEvent.START, provider.name)
        supervisor.scheduleSupervisor()
    }

    override fun onServiceStopped() {
        LocatorLogger.logDebug("send onServiceStopped event to RN")
        selectedProviderName = LocationServiceType.UNSELECTED
        sendEvent(LocatorEvent.STOP)
        // After this, service broadcasts no longer reach the module until start or tryRepair
        // registers the receiver again.
        LocalBroadcastManager.getInstance(reactApplicationContext).unregisterReceiver(locationReceiver)
    }

    @ReactMethod
    fun showAppSettings() {
        // Started from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK
        // is required; the package URI opens this app's own details page.
        reactApplicationContext.startActivity(
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:${reactApplicationContext.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
        )
    }

    @ReactMethod
    fun showLocationSettings() {
        reactApplicationContext.startActivity(
            Intent().apply {
                action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
        )
    }

    @ReactMethod
    fun start(options: ReadableMap) {
        LocatorLogger.logDebug("start call with options $options")
        LocatorConfigHolder.updateConfig(reactApplicationContext, BackgroundConfig.fromReadableMap(options))

        // When permission is denied, onPermissionRejected sends an AUTHORIZATION event with
        // isPermissionsGranted false, and no service command is sent.
        permissionsManager.ensurePermission(
            onGranted = {
                LocalBroadcastManager.getInstance(reactApplicationContext)
                    .apply {
                        // Unregistering first stops a repeated start from registering the same
                        // receiver twice, which would deliver each broadcast twice.
                        unregisterReceiver(locationReceiver)
                        registerReceiver(locationReceiver, IntentFilter(".broadcast"))
                    }

                val command = if (isBackgroundTrackingRunning()) 2 else 0
                ContextCompat.startForegroundService(
                    reactApplicationContext,
                    LocatorIntents.createCommandIntent(reactApplicationContext, command)
                )
                LocatorPreferences.setLocatorRunning(reactApplicationContext)
            },
            onDenied = ::onPermissionRejected
        )
    }

    @ReactMethod
    fun stop() {
        LocatorLogger.logDebug("stop call")
        // Clearing the fix resets checkStatus, which then reports isLocationUpdating from the
        // running state alone.
        latestLocation = null
        supervisor.cancelSupervisor()
        LocatorPreferences.setLocatorStopped(reactApplicationContext)
        // The stop command goes through startService, not startForegroundService, unlike start and
        // tryRepair.
        reactApplicationContext.startService(
            LocatorIntents.createCommandIntent(reactApplicationContext, 1)
        )
    }

    @ReactMethod
    fun tryRepair() {
        LocatorLogger.logDebug("tryRepair call")
        // Repair skips the permission check and config update; it only resets the last fix,
        // re-registers the receiver and sends its own command to the service.
        latestLocation = null
        LocalBroadcastManager.getInstance(reactApplicationContext)
            .apply {
                unregisterReceiver(locationReceiver)
                registerReceiver(locationReceiver, IntentFilter(".broadcast"))
            }

        ContextCompat.startForegroundService(
            reactApplicationContext,
            LocatorIntents.createCommandIntent(reactApplicationContext, 3)
        )
    }
}
