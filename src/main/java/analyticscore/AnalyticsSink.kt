package analyticscore

/** Native code's way to analytics events (AnalyticsModule). */
interface AnalyticsSink {
    fun track(event: String, properties: Map<String, Any?>?)
}
