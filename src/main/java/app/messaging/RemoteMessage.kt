/*
 * Models a push message that can be built from an Android Bundle or a React Native map, and
 * written back to either form. Both secondary constructors lead into the primary one through the
 * map reader, and toWritableMap goes through toBundle, so every conversion uses the same nine
 * keys. equals, hashCode and toString cover every field.
 */
package app.messaging

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

class RemoteMessage(val id: Int,
                    val title: String,
                    val body: String,
                    val type: String?,
                    val serverId: String?,
                    val data: Map<String, Any>,
                    val timestamp: Long,
                    val provider: String?,
                    val alreadyShown: Boolean) {

    /**
     * Converts the Bundle to a map first, so Bundle input gets the same defaults as map input.
     */
    constructor(bundle: Bundle) : this(Arguments.fromBundle(bundle))

    /**
     * A null title, body or serverId becomes an empty string and null data becomes an empty map,
     * while type and provider stay null. The timestamp is read as a double and truncated toward
     * zero, so 1234.9 becomes 1234.
     */
    constructor(map: ReadableMap) : this(
        map.getInt("id"),
        map.getString("title")?: "",
        map.getString("body")?: "",
        map.getString("type"),
        map.getString("serverId")?: "",
        map.getMap("data")?.toHashMap()?: mapOf(),
        map.getDouble("timestamp").toLong(),
        map.getString("provider"),
        map.getBoolean("alreadyShown")
    )


    /**
     * Compares all nine fields; data is compared by map contents, not by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteMessage) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (body != other.body) return false
        if (type != other.type) return false
        if (serverId != other.serverId) return false
        if (data != other.data) return false
        if (timestamp != other.timestamp) return false
        if (provider != other.provider) return false
        if (alreadyShown != other.alreadyShown) return false

        return true
    }

    /**
     * Combines the same nine fields as equals, using 0 for null strings, so equal messages produce
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + alreadyShown.hashCode()
        return result
    }

    override fun toString(): String {
        return "RemoteMessage(id=${id}, title=$title, body=$body, type=$type, serverId=$serverId, data=$data, timestamp=$timestamp, provider=$provider, alreadyShown=$alreadyShown)"
    }

    /**
     * data goes through a native map into a nested Bundle under the key data; every other field is
     * stored directly.
     */
    fun toBundle(): Bundle {
        return Bundle().also {
            it.putInt("id", id)
            it.putString("title", title)
            it.putString("body", body)
            it.putString("type", type)
            it.putString("serverId", serverId)
            it.putBundle("data", Arguments.toBundle(Arguments.makeNativeMap(data)))
            it.putLong("timestamp", timestamp)
            it.putString("provider", provider)
            it.putBoolean("alreadyShown", alreadyShown)
        }
    }

    /**
     * Builds the Bundle first and converts it, so the bridge map carries the same keys as
     * toBundle.
     */
    fun toWritableMap(): WritableMap {
        return Arguments.fromBundle(toBundle())
    }
}
