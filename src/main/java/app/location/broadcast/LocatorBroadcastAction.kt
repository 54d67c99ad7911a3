/*
 * Broadcast action names; the receiver matches the action extra by exact constant name, else
 * UNKNOWN.
 */
package app.location.broadcast

enum class LocatorBroadcastAction {
    STARTED,
    STOPPED,
    ERROR,
    LOCATION_RECEIVED,
    PERMISSION_REJECTED,
    AUTH_TOKEN_EXPIRED,
    LOCATIONS_SENT,
    HTTP_REQUEST_FAILED,
    UNKNOWN
}
