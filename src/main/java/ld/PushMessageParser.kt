package ld

import app.messaging.PlatformType
import app.messaging.RemoteMessage
import com.google.firebase.messaging.RemoteMessage as FirebaseRemoteMessage

/**
 * The app's message from an FCM message: title and body from its notification part, else from
 * its data ("title", "body"); "type" from its data; FCM's message id is its server id.
 */
object PushMessageParser {
  fun parse(message: FirebaseRemoteMessage, alreadyShown: Boolean): RemoteMessage {
    val data = message.data
    val serverId = message.messageId
    return RemoteMessage(
      (serverId ?: "").hashCode(),
      message.notification?.title ?: data["title"] ?: "",
      message.notification?.body ?: data["body"] ?: "",
      data["type"],
      serverId,
      data,
      message.sentTime,
      PlatformType.FIREBASE.value,
      alreadyShown
    )
  }
}
