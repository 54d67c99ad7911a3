/*
 * Turns a provider name into a LocationProvider by upper-casing it and matching constant names. A
 * null or unknown name gives UNKNOWN, so "gps" gives GPS and "xyz" gives UNKNOWN.
 */
package app.geolocation.model

import java.util.Locale

fun parseProvider(name: String?) = try {
    name?.let { LocationProvider.valueOf(it.uppercase(Locale.ROOT)) } ?: LocationProvider.UNKNOWN
} catch (e: IllegalArgumentException) {
    LocationProvider.UNKNOWN
}

enum class LocationProvider(val value: String) {
    GPS("gps"),
    NETWORK("network"),
    PASSIVE("passive"),
    FUSED("fused"),
    FUSEDPROVIDER("fused"),
    UNKNOWN("unknown")
}
