/*
 * Models a device's radio surroundings as nearby Wi-Fi access points plus mobile network details,
 * read from snake_case JSON keys through one Json instance shared in the companion.
 */
package com.dranetia.bgloc.data.device.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class LocationData(
    @SerialName("wifi_access_points")
    val wifiAccessPoints: List<WifiAccessPoint>?,
    @SerialName("mobile_network")
    val mobileNetwork: MobileNetwork?
) {
    companion object {
        private val json = Json { d(true) }

        fun fromJsonString(jsonString: String): LocationData {
            // Malformed JSON or a mismatched type makes kotlinx.serialization throw instead of
            // returning a value.
            return json.decodeFromString<LocationData>(jsonString)
        }
    }
}
