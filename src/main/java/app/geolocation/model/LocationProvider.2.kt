package app.geolocation.model

enum class LocationProvider(val value: String) {
    GPS("gps"),
    NETWORK("network"),
    PASSIVE("passive"),
    FUSED("fused"),
    /**
     * FUSED and FUSEDPROVIDER share the value "fused", so value alone is not unique.
     */
    FUSEDPROVIDER("fused"),
    UNKNOWN("unknown")
}
