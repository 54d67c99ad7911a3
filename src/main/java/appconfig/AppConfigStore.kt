package appconfig

/**
 * The app's config, section -> key -> value, for the whole process. It starts with the defaults
 * below; the AppConfig module replaces it with a config given in the launch arguments.
 */
object AppConfigStore {
    private var config: Map<String, Map<String, Any>> = mapOf(
        "env" to mapOf("rudderStackWriteKey" to "", "rudderStackUrl" to "", "debug" to false),
        "localFlags" to mapOf("invertedScan" to false, "emulatorCheck" to true, "ignoreFakeLocations" to true)
    )

    fun getConfig(): Map<String, Map<String, Any>> = config

    fun setConfig(newConfig: Map<String, Map<String, Any>>) {
        config = newConfig
    }

    fun get(section: String, key: String): Any? = config[section]?.get(key)

    private fun isOn(section: String, key: String): Boolean = get(section, key).toString() == "true"

    fun isEmulatorCheckEnabled(): Boolean = isOn("localFlags", "emulatorCheck")

    fun isDebugEnabled(): Boolean = isOn("env", "debug")

    /** Whether fake locations may be ignored (BackgroundConfig.isIgnoreFakeLocations). */
    fun isIgnoreFakeLocationsEnabled(): Boolean = isOn("localFlags", "ignoreFakeLocations")
}
