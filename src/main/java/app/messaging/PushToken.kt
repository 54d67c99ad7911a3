/*
 * Pairs a push token, which may be null, with its provider and writes both into a bridge map under
 * the keys token and platform.
 */
package app.messaging

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class PushToken(private val token: String?, private val platform: PlatformType) {
    fun toWritableMap(): WritableMap {
        return Arguments.createMap().also {
            it.putString("token", token)
            it.putString("platform", platform.value)
        }
    }
}
