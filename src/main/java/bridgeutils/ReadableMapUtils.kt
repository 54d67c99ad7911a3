package bridgeutils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap

/** Between JS maps and Kotlin maps. */
object ReadableMapUtils {
    fun toMap(map: ReadableMap): Map<String, Any?> = map.toHashMap()

    /** A JS map of [map]'s plain values (numbers, booleans, strings; anything else as its text). */
    fun toReadableMap(map: Map<String, Any?>): ReadableMap = Arguments.createMap().apply {
        map.forEach { (key, value) ->
            when (value) {
                null -> putNull(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Number -> putDouble(key, value.toDouble())
                else -> putString(key, value.toString())
            }
        }
    }
}
