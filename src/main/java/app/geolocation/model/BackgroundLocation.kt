/*
 * Represents one location fix and converts it between an Android Location, a Bundle and a React
 * Native map. mockGpsDetected and locationData are mutable; applyConfig and withMockGpsDetected
 * change the receiver in place and return the same instance for chaining. A Bundle round trip
 * carries every field, while the React Native map leaves out speed and locationData.
 */
package app.geolocation.model

import android.location.Location
import android.os.Build
import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.telvaren.locator.data.networkAccessPoints.model.LocationData

data class BackgroundLocation(
    val latitude: Double,
    val longitude: Double,
    val time: Long,
    var mockGpsDetected: Boolean,
    val provider: LocationProvider,
    val speed: Float,
    var locationData: LocationData?
) {
    /**
     * The config can only clear the mock flag, never set it. The change is made on this instance,
     * not a copy, so every holder of the instance sees it.
     */
    fun applyConfig(config: BackgroundConfig): BackgroundLocation {
        if (config.isIgnoreFakeLocations()) {
            mockGpsDetected = false
        }
        return this
    }

    fun withMockGpsDetected(mockGpsDetected: Boolean): BackgroundLocation {
        this.mockGpsDetected = mockGpsDetected
        return this
    }

    companion object {
        /**
         * The "action" entry tags the bundle; fromBundle does not read it. locationData is written
         * as an encoded string, and only when it is present.
         */
        fun toBundle(backgroundLocation: BackgroundLocation): Bundle {
            return Bundle().apply {
                putString("action", "LOCATION_RECEIVED")
                putDouble("latitude", backgroundLocation.latitude)
                putDouble("longitude", backgroundLocation.longitude)
                putLong("time", backgroundLocation.time)
                putBoolean("mockGpsDetected", backgroundLocation.mockGpsDetected)
                putString("provider", backgroundLocation.provider.value)
                putFloat("speed", backgroundLocation.speed)

                if (backgroundLocation.locationData != null) {
                    putString("locationData", LocationData.encodeToString(backgroundLocation.locationData!!))
                }
            }
        }

        /**
         * Missing keys fall back to the Bundle defaults (0.0, 0L, false, 0f), a missing provider
         * becomes UNKNOWN, and a missing locationData string gives null.
         */
        fun fromBundle(bundle: Bundle): BackgroundLocation {
            val latitude = bundle.getDouble("latitude")
            val longitude = bundle.getDouble("longitude")
            val time = bundle.getLong("time")
            val mockGpsDetected = bundle.getBoolean("mockGpsDetected")
            val speed = bundle.getFloat("speed")
            // The provider travels as its value string, so FUSEDPROVIDER is written as "fused" and
            // comes back as FUSED.
            val provider = parseProvider(bundle.getString("provider"))
            val serializedLocationData = bundle.getString("locationData")
            val locationData = serializedLocationData?.let { LocationData.decodeFromString(it) }
            return BackgroundLocation(latitude, longitude, time, mockGpsDetected, provider, speed, locationData)
        }

        /**
         * API 31 and later use isMock; older releases use isFromMockProvider. locationData always
         * starts as null here.
         */
        fun fromLocation(location: Location) = BackgroundLocation(
            latitude = location.latitude,
            longitude = location.longitude,
            time = location.time,
            mockGpsDetected =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    location.isMock
                } else {
                    location.isFromMockProvider
                },
            provider = parseProvider(location.provider),
            speed = location.speed,
            locationData = null
        )

        fun toWritableMap(backgroundLocation: BackgroundLocation): WritableMap {
            val params = Arguments.createMap()
            params.putDouble("latitude", backgroundLocation.latitude)
            params.putDouble("longitude", backgroundLocation.longitude)
            // time is passed as a Double. Values up to 2^53 convert exactly.
            params.putDouble("time", backgroundLocation.time.toDouble())
            params.putBoolean("mockGpsDetected", backgroundLocation.mockGpsDetected)
            params.putString("provider", backgroundLocation.provider.value)
            return params
        }
    }
}
