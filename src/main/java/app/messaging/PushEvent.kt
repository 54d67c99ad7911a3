/*
 * Wraps received messages, notification clicks and new tokens as events. Each event pairs a fixed
 * event name with a conversion of its payload to a React Native WritableMap. Message and click
 * events share RemoteMessage's conversion and differ only in name.
 */
package app.messaging

import com.facebook.react.bridge.WritableMap

/**
 * Each subclass sets eventName in its constructor, so callers can read it without checking the
 * subtype.
 */
sealed class PushEvent(val eventName: String) {
    abstract fun toWritableMap(): WritableMap

    class MessageReceived(private val remoteMessage: RemoteMessage) : PushEvent("onMessageReceived") {
        override fun toWritableMap(): WritableMap {
            return remoteMessage.toWritableMap()
        }
    }

    class NotificationClicked(private val remoteMessage: RemoteMessage) : PushEvent("onNotificationClicked") {
        override fun toWritableMap(): WritableMap {
            return remoteMessage.toWritableMap()
        }
    }

    class TokenReceived(private val tokenInfo: PushToken) : PushEvent("onTokenReceived") {
        override fun toWritableMap(): WritableMap {
            return tokenInfo.toWritableMap()
        }
    }
}
