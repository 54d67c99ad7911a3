package app.geolocation.model

import java.util.Locale

/**
 * A null or unrecognised provider name becomes UNKNOWN instead of throwing.
 */
fun parseProvider(s: String?) = try {
    s?.let { LocationProvider.valueOf(it.uppercase(Locale.getDefault())) } ?: LocationProvider.UNKNOWN
} catch (e: IllegalArgumentException) {
    LocationProvider.UNKNOWN
}
