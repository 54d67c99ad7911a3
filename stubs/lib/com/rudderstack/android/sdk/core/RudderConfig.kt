// STAND-IN for the analytics client's configuration (com.rudderstack.android.sdk:core, which no
// registry serves here): only what AnalyticsModule sets, the data-plane URL and session tracking.
package com.rudderstack.android.sdk.core

class RudderConfig private constructor(val dataPlaneUrl: String, val autoSessionTracking: Boolean) {
    class Builder {
        private var dataPlaneUrl = ""
        private var autoSessionTracking = false

        fun withDataPlaneUrl(url: String) = apply { dataPlaneUrl = url }

        fun withAutoSessionTracking(enabled: Boolean) = apply { autoSessionTracking = enabled }

        fun build() = RudderConfig(dataPlaneUrl, autoSessionTracking)
    }
}
