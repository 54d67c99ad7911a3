package analyticscore

/** The device's part of every analytics event (DeviceInfoModule). */
interface DeviceInfoProvider {
    fun getAnalyticsDeviceInfo(): Map<String, Any?>
}
