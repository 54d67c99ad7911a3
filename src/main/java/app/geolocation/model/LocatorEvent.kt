/*
 * Locator event kinds, each carrying a fixed lowercase snake_case string value alongside its
 * constant name.
 */
package app.geolocation.model

enum class LocatorEvent(val value: String) {
    LOCATION("location"),
    START("start"),
    STOP("stop"),
    ERROR("error"),
    AUTHORIZATION("authorization"),
    HTTP_AUTHORIZATION("http_authorization"),
    SYNC_SUCCESS("sync_success"),
    HTTP_REQUEST_FAILED("http_request_failed"),
    CHECK_STATUS("check_status"),
    MANUALLY_REQUESTED("manually_requested")
}
