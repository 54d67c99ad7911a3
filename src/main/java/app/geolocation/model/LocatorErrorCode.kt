/*
 * Locator failure kinds, each carrying a numeric code; toString yields the bare constant name.
 */
package app.geolocation.model

enum class LocatorErrorCode(val code: Int) {
    PERMISSION_DENIED(0),
    POSITION_UNAVAILABLE(1),
    TIMEOUT(2),
    SETTINGS_NOT_SATISFIED(3),
    CONFIGURATION_ERROR(4),
    INTERNAL_ERROR(-1),
    LOCATION_DATA_ERROR(5);

    override fun toString(): String {
        return name
    }
}
