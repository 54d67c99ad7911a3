package playservices

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Google Play services' availability on this device, as GoogleApiAvailability reports it
 * (ConnectionResult codes: SUCCESS 0, SERVICE_MISSING 1, ...).
 */
class PlayServicesChecker private constructor() {
    fun getAvailabilityStatus(context: Context): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

    companion object {
        private val instance = PlayServicesChecker()

        fun getInstance(): PlayServicesChecker = instance
    }
}
