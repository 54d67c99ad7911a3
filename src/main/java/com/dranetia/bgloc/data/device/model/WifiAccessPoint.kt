/*
 * Describes one Wi-Fi access point that kotlinx serialization reads and writes under snake_case
 * field names, and that toMap turns into an untyped map holding the same values.
 */
package com.dranetia.bgloc.data.device.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WifiAccessPoint(
    @SerialName("mac_address") val macAddress: String,
    @SerialName("signal_strength_dbm")val signalStrengthDBm: Int,
    @SerialName("ssid")val ssid: String,
    @SerialName("frequency_ghz")val frequencyGhz: Double,
    @SerialName("last_seen_ms")val lastSeenMs: Int,
) {
    fun toMap(): Map<String, Any> {
        return mapOf(
            "mac_address" to macAddress,
            "signal_strength_dbm" to signalStrengthDBm,
            "ssid" to ssid,
            "frequency_ghz" to frequencyGhz,
            "last_seen_ms" to lastSeenMs
        )
    }
}
