package com.telvaren.pushnotifications.gms

import android.content.Intent
import app.messaging.PlatformType
import app.messaging.PushToken
import app.messaging.RemoteMessage
import com.facebook.react.bridge.Promise
import com.google.firebase.messaging.FirebaseMessaging
import jd.MessagingFacade
import ld.PushMessageParser
import com.google.firebase.messaging.RemoteMessage as FirebaseRemoteMessage

/** Firebase Cloud Messaging: the token from FirebaseMessaging, the message of a notification tap. */
class GmsMessagingFacade : MessagingFacade {
  override fun resolveTokenInfo(promise: Promise) {
    FirebaseMessaging.getInstance().token
      .addOnSuccessListener { promise.resolve(PushToken(it, PlatformType.FIREBASE).toWritableMap()) }
      .addOnFailureListener { promise.reject("token_error", it.message, it) }
  }

  /**
   * The message the app's own notification carries (showNotification), or the one of a
   * notification FCM showed itself (its extras), or null.
   */
  override fun remoteMessageFrom(intent: Intent): RemoteMessage? {
    intent.getBundleExtra("remoteMessage")?.let { return RemoteMessage(it) }
    val extras = intent.extras ?: return null
    if (!extras.containsKey("google.message_id")) return null
    return PushMessageParser.parse(FirebaseRemoteMessage(extras), alreadyShown = true)
  }
}
