/*
 * Turns locator broadcasts into LocatorStateListener calls: it accepts only intents whose action
 * is ".broadcast", maps the "action" extra to a LocatorBroadcastAction, and, for branches that
 * carry data, parses the extras first. A missing or unparsable payload drops the broadcast
 * silently instead of calling the listener.
 */
package app.location.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.geolocation.api.LocationServiceType
import app.geolocation.api.LocatorLogger
import app.geolocation.model.BackgroundLocation
import app.geolocation.model.fromBundle

class LocatorBroadcastReceiver(private val stateListener: LocatorStateListener) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ".broadcast") return
        // A missing action extra becomes "UNKNOWN", which lands in the empty else branch.
        val action: String = intent.getStringExtra("action") ?: "UNKNOWN"
        LocatorLogger.logDebug("LocatorBroadcastReceiver receive $action")
        // Exact, case-sensitive name match; e.g. "ERROR" selects ERROR, while "error" falls back
        // to UNKNOWN.
        val broadcastAction = LocatorBroadcastAction.values().firstOrNull { it.name == action }
            ?: LocatorBroadcastAction.UNKNOWN
        when (broadcastAction) {
            LocatorBroadcastAction.STARTED -> {
                val payload: String = intent.getStringExtra("payload") ?: ""
                // runCatching absorbs valueOf's exception for an unknown or empty payload, and the
                // return skips the listener.
                val serviceType = runCatching { LocationServiceType.valueOf(payload) }.getOrNull()
                    ?: return
                stateListener.onServiceStarted(serviceType)
            }
            LocatorBroadcastAction.STOPPED -> {
                stateListener.onServiceStopped()
            }
            LocatorBroadcastAction.ERROR -> {
                val extras = intent.extras ?: return
                // Pairs with LocatorErrorCode.toBundle, whose "ERROR" action and payload name this
                // branch reads back.
                val error = runCatching { fromBundle(extras) }.getOrNull() ?: return
                stateListener.onLocatorError(error)
            }
            LocatorBroadcastAction.LOCATION_RECEIVED -> {
                val extras = intent.extras ?: return
                val location = runCatching { BackgroundLocation.fromBundle(extras) }.getOrNull()
                    ?: return
                stateListener.onLocationReceived(location)
            }
            LocatorBroadcastAction.PERMISSION_REJECTED -> {
                stateListener.onPermissionRejected()
            }
            LocatorBroadcastAction.AUTH_TOKEN_EXPIRED -> {
                stateListener.onAuthTokenExpired()
            }
            LocatorBroadcastAction.LOCATIONS_SENT -> {
                stateListener.onLocationsSent()
            }
            LocatorBroadcastAction.HTTP_REQUEST_FAILED -> {
                stateListener.onHttpRequestFailed()
            }
            else -> {

            }
        }
    }

}
