/*
 * Holds the tracking and current-location settings in fields that are all nullable, so "not
 * supplied" stays distinct from any real value. The getters fill unset fields with fixed fallbacks
 * at read time. merge layers a newer, possibly partial config over an older one, field by field.
 * fromReadableMap builds such a partial config from a React Native map, setting only the keys
 * present. createDefault supplies a config with every field set, which a partial config can be
 * merged onto.
 */
package app.geolocation.model

import com.facebook.react.bridge.ReadableMap
import appconfig.AppConfigStore
import java.util.LinkedHashMap

/**
 * Every field is private and nullable, and null means "not supplied". merge depends on this to
 * keep the older value, so callers read the effective settings only through the getters.
 */
data class BackgroundConfig(
    private val enableHighAccuracy: Boolean? = null,
    private val distanceFilter: Float? = null,
    private val interval: Long? = null,
    private val fastestInterval: Long? = null,
    private val notificationTitle: String? = null,
    private val notificationText: String? = null,
    private val url: String? = null,
    private val httpHeaders: Map<String, String>? = null,
    private val maxAgeLocations: Long? = null,
    private val maxLocations: Int? = null,
    private val ignoreFakeLocations: Boolean? = null,
    private val currentLocationEnableHighAccuracy: Boolean? = null,
    private val currentLocationTimeout: Long? = null,
    private val currentLocationMaximumAge: Long? = null,
) {

    /**
     * For each numeric or boolean getter, the fallback used when the field is null equals the
     * value createDefault sets. A null-field config therefore reads the same as the default one.
     */
    fun isHighAccuracyEnabled() = enableHighAccuracy ?: false

    fun getDistanceFilter() = distanceFilter ?: 0f

    fun getInterval() = interval ?: 60000L

    fun getFastestInterval() = fastestInterval ?: 120000L

    /**
     * Both the stored flag and AppConfigStore.isIgnoreFakeLocationsEnabled() must be true. The store is
     * consulted on every call, so the result can change without this config changing.
     */
    fun isIgnoreFakeLocations(): Boolean {
        return (ignoreFakeLocations ?: false) && AppConfigStore.isIgnoreFakeLocationsEnabled()
    }

    /**
     * Unlike the numeric getters, the notification texts, url and headers have no fallback and
     * return null when unset. Only createDefault gives them non-null values.
     */
    fun getNotificationTitle() = notificationTitle

    fun getNotificationText() = notificationText

    fun getCurrentLocationEnableHighAccuracy() = currentLocationEnableHighAccuracy ?: false

    fun getCurrentLocationTimeout() = currentLocationTimeout ?: 120000L

    fun getCurrentLocationMaximumAge() = currentLocationMaximumAge ?: 300000L

    fun getUrl() = url

    fun getHttpHeaders() = httpHeaders

    /**
     * The fallback is 15 * 60000 = 900000, the same product createDefault uses.
     */
    fun getMaxAgeLocations() = maxAgeLocations ?: (15 * 60000L)

    fun getMaxLocations() = maxLocations ?: 1000

    /**
     * For each field, the new config's value wins when it is non-null; otherwise the current value
     * is kept. Example: this has interval=60000 and url="a", and newConfig has interval=null and
     * url="b"; the result has interval=60000 and url="b". A field can never be reset to null
     * through merge. httpHeaders is replaced as a whole map, never combined key by key.
     */
    fun merge(newConfig: BackgroundConfig): BackgroundConfig {
        return BackgroundConfig(
            enableHighAccuracy = newConfig.enableHighAccuracy ?: this.enableHighAccuracy,
            distanceFilter = newConfig.distanceFilter ?: this.distanceFilter,
            interval = newConfig.interval ?: this.interval,
            fastestInterval = newConfig.fastestInterval ?: this.fastestInterval,
            notificationTitle = newConfig.notificationTitle ?: this.notificationTitle,
            notificationText = newConfig.notificationText ?: this.notificationText,
            url = newConfig.url ?: this.url,
            httpHeaders = newConfig.httpHeaders ?: this.httpHeaders,
            maxAgeLocations = newConfig.maxAgeLocations ?: this.maxAgeLocations,
            maxLocations = newConfig.maxLocations ?: this.maxLocations,
            ignoreFakeLocations = newConfig.ignoreFakeLocations ?: this.ignoreFakeLocations,
            currentLocationEnableHighAccuracy = newConfig.currentLocationEnableHighAccuracy ?: this.currentLocationEnableHighAccuracy,
            currentLocationTimeout = newConfig.currentLocationTimeout ?: this.currentLocationTimeout,
            currentLocationMaximumAge = newConfig.currentLocationMaximumAge ?: this.currentLocationMaximumAge
        )
    }

    /**
     * Prints the raw stored fields, so unset ones appear as null rather than as their getter
     * fallbacks.
     */
    override fun toString(): String {
        return "Config(enableHighAccuracy=$enableHighAccuracy, " +
            "distanceFilter=$distanceFilter, " +
            "interval=$interval, " +
            "fastestInterval=$fastestInterval, " +
            "notificationTitle=$notificationTitle, " +
            "notificationText=$notificationText, " +
            "url=$url, " +
            "httpHeaders=$httpHeaders, " +
            "maxAgeLocations=$maxAgeLocations, " +
            "maxLocations=$maxLocations, " +
            "ignoreFakeLocations=$ignoreFakeLocations, " +
            "currentLocationEnableHighAccuracy=$currentLocationEnableHighAccuracy, " +
            "currentLocationTimeout=$currentLocationTimeout, " +
            "currentLocationMaximumAge=$currentLocationMaximumAge)"
    }

    companion object {

        /**
         * Each field is read only when its key exists. Absent keys become null, so merging the
         * result onto an existing config leaves those settings untouched. Whole-number settings
         * are read as Int and widened to Long, and distanceFilter is read as a Double and narrowed
         * to Float.
         */
        fun fromReadableMap(config: ReadableMap): BackgroundConfig {
            return BackgroundConfig(
                enableHighAccuracy = if (config.hasKey("enableHighAccuracy")) config.getBoolean("enableHighAccuracy") else null,
                distanceFilter = if (config.hasKey("distanceFilter")) config.getDouble("distanceFilter").toFloat() else null,
                interval = if (config.hasKey("interval")) config.getInt("interval").toLong() else null,
                fastestInterval = if (config.hasKey("fastestInterval")) config.getInt("fastestInterval").toLong() else null,
                notificationTitle = if (config.hasKey("notificationTitle")) config.getString("notificationTitle") else null,
                notificationText = if (config.hasKey("notificationText")) config.getString("notificationText") else null,
                url = if (config.hasKey("url")) config.getString("url") else null,
                httpHeaders = if (config.hasKey("httpHeaders")) {
                    // getMap yields null when the key is present but null. That case becomes an
                    // empty map rather than null, so on merge it replaces the older headers
                    // instead of keeping them.
                    config.getMap("httpHeaders")?.let { map ->
                        val iterator = map.keySetIterator()
                        // buildMap keeps the headers in the order the iterator returns the keys.
                        buildMap {
                            while (iterator.hasNextKey()) {
                                val key = iterator.nextKey()
                                val value = map.getString(key)
                                // A null header value is stored as an empty string, so the map
                                // never holds null values.
                                put(key, value ?: "")
                            }
                        }
                    } ?: LinkedHashMap()
                } else {
                    null
                },
                maxAgeLocations = if (config.hasKey("maxAgeLocations")) config.getInt("maxAgeLocations").toLong() else null,
                maxLocations = if (config.hasKey("maxLocations")) config.getInt("maxLocations") else null,
                ignoreFakeLocations = if (config.hasKey("ignoreFakeLocations")) config.getBoolean("ignoreFakeLocations") else null,
                currentLocationEnableHighAccuracy = if (config.hasKey("currentLocationEnableHighAccuracy")) config.getBoolean("currentLocationEnableHighAccuracy") else null,
                currentLocationTimeout = if (config.hasKey("currentLocationTimeout")) config.getInt("currentLocationTimeout").toLong() else null,
                currentLocationMaximumAge = if (config.hasKey("currentLocationMaximumAge")) config.getInt("currentLocationMaximumAge").toLong() else null
            )
        }

        /**
         * Every field is non-null here. Merging any config onto this one therefore yields a config
         * with all fields set.
         */
        fun createDefault() = BackgroundConfig(
            enableHighAccuracy = false,
            distanceFilter = 0f,
            interval = 60000,
            fastestInterval = 120000,
            notificationTitle = "Background tracking",
            notificationText = "ENABLED",
            url = "",
            httpHeaders = LinkedHashMap(),
            maxAgeLocations = 15 * 60000L,
            maxLocations = 1000,
            ignoreFakeLocations = false,
            currentLocationEnableHighAccuracy = false,
            currentLocationTimeout = 120000,
            currentLocationMaximumAge = 300000
        )
    }
}
