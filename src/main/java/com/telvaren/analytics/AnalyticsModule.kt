/*
 * Forwards identify and track calls from React Native ("Analytics") to a RudderStack client and
 * adds device information and stored user properties to each. initialize() builds the client from
 * two AppConfigStore values and loads saved CommonProps. identify() replaces and persists those
 * props when they change, and neither entry point sends anything while sendingEnabled is false.
 * The common props are kept in two forms, the object for comparison and a map for merging, and
 * every update sets both.
 */
package com.telvaren.analytics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.telvaren.analytics.model.CommonProps
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderConfig
import com.rudderstack.android.sdk.core.RudderProperty
import bridgeutils.ReadableMapUtils
import propsstore.CommonPropsStore
import appconfig.AppConfigStore
import analyticscore.AnalyticsSink
import analyticscore.DeviceInfoProvider
import com.telvaren.core.services.ServiceLocator

class AnalyticsModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), AnalyticsSink {

    /**
     * Stays false until saved or identified props enable it; it gates both identify and track.
     */
    private var sendingEnabled: Boolean = false

    private var commonProps: CommonProps? = null
    private var commonPropsMap = mapOf<String, Any?>()

    private fun loadSavedValues() {
        val saved = CommonPropsStore.load(reactApplicationContext)
        sendingEnabled = saved?.sendingEnabled ?: false
        commonProps = saved
        commonPropsMap = saved?.toMap() ?: emptyMap()
    }

    private var rudderClient: RudderClient? = null

    /**
     * If either value is missing or blank, the client stays null and saved props are not loaded
     * here, so track stays off until identify() enables sending.
     */
    override fun initialize() {
        val writeKey = AppConfigStore.get("env", "rudderStackWriteKey")?.toString()
        val dataPlaneUrl = AppConfigStore.get("env", "rudderStackUrl")?.toString()

        if (writeKey.isNullOrBlank() || dataPlaneUrl.isNullOrBlank()) return
        rudderClient = RudderClient.getInstance(
            reactApplicationContext,
            writeKey,
            RudderConfig.Builder().withDataPlaneUrl(dataPlaneUrl).withAutoSessionTracking(true).build()
        )
        loadSavedValues()
    }

    override fun getName() = "Analytics"

    @ReactMethod
    fun identify(userId: String, map: ReadableMap) {
        try {
            // A storeId key selects the store-level variant; without it the store fields are left
            // out.
            val props = if (map.hasKey("storeId")) {
                CommonProps(
                    storeId = map.getString("storeId"),
                    employeeId = map.getString("employeeId"),
                    employeeType = map.getString("employeeType"),
                    storeExpressDelivery = map.getBoolean("storeExpressDelivery"),
                    storeAutoRouting = map.getBoolean("storeAutoRouting"),
                    sendingEnabled = map.getBoolean("sendingEnabled"),
                    phone = map.getString("phone")
                )
            } else {
                CommonProps(
                    employeeId = map.getString("employeeId"),
                    employeeType = map.getString("employeeType"),
                    sendingEnabled = map.getBoolean("sendingEnabled"),
                    phone = map.getString("phone")
                )
            }
            // Props are persisted only when they change, so repeated identical identify calls
            // write nothing.
            if (commonProps != props) {
                CommonPropsStore.save(reactApplicationContext, props)
                commonProps = props
                sendingEnabled = props.sendingEnabled
                commonPropsMap = props.toMap()
            }

            if (!sendingEnabled) return

            // On duplicate keys the common props win, because plus keeps the right-hand value.
            val appendedTraits = ServiceLocator.get(DeviceInfoProvider::class).getAnalyticsDeviceInfo().plus(commonPropsMap)
            rudderClient?.identify(
                userId,
                ReadableMapUtils.toReadableMap(appendedTraits),
                null
            )
        } catch (e: Exception) {
            // Any exception, including one from reading a key, is printed and swallowed here.
            e.printStackTrace()
        }
    }

    @ReactMethod
    fun track(event: String, properties: ReadableMap) =
        track(event, ReadableMapUtils.toMap(properties))

    /**
     * Shared by the JS method above and by native callers through AnalyticsSink.
     */
    override fun track(event: String, properties: Map<String, Any?>?) {
        if (!sendingEnabled) return

        val deviceInfoProvider = ServiceLocator.get(DeviceInfoProvider::class)
        // Reloads stored props when none are held in memory; sending is already enabled at this
        // point.
        if (commonProps == null) {
            loadSavedValues()
        }
        val commonPropertiesMap = deviceInfoProvider.getAnalyticsDeviceInfo().plus(commonPropsMap)
        // Device info and common props override event properties that share a key; with null
        // properties, putValue receives null.
        rudderClient?.track(event, RudderProperty().putValue(properties?.plus(commonPropertiesMap)))
    }
}
