/*
 * Holds optional Wi-Fi and mobile network readings as JSON, converting to and from text through
 * one shared, privately configured Json instance.
 */
package com.telvaren.locator.data.networkAccessPoints.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class LocationData(
    @SerialName("wifi_access_points")
    val wifiAccessPoints: List<WifiAccessPoint>?,
    @SerialName("mobile_network")
    val mobileNetwork: MobileNetwork?
) {
    companion object {
        @OptIn(ExperimentalSerializationApi::class)
        private val json = Json {
            // Unexpected keys in the input are skipped instead of failing the decode.
            ignoreUnknownKeys = true
            // Null fields are omitted on encode, and absent nullable keys decode to null.
            explicitNulls = false
        }

        fun decodeFromString(jsonString: String): LocationData {
            return json.decodeFromString<LocationData>(jsonString)
        }

        fun encodeToString(data: LocationData): String {
            return json.encodeToString(data)
        }
    }
}
