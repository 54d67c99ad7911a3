/*
 * Describes one observed Wi-Fi access point under snake_case JSON keys; every field is non-null
 * without a default, so decoding fails when any key is absent.
 */
package com.telvaren.locator.data.networkAccessPoints.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WifiAccessPoint(
    @SerialName("mac_address")
    val macAddress: String,
    @SerialName("signal_strength_dbm")
    val signalStrengthDBm: Int,
    @SerialName("ssid")
    val ssid: String,
    @SerialName("frequency_ghz")
    val frequencyGhz: Double,
    @SerialName("last_seen_ms")
    val lastSeenMs: Int
)
