/*
 * Forwards each new Firebase token to the app as a TokenReceived event tagged FIREBASE;
 * onMessageReceived does nothing here.
 */
package com.telvaren.pushnotifications.gms

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import jd.EventDispatcher
import app.messaging.PlatformType
import app.messaging.PushEvent
import app.messaging.PushToken

class FirebaseRemoteMessagingService : FirebaseMessagingService() {
  override fun onMessageReceived(message: RemoteMessage) {}

  override fun onNewToken(token: String) {
    // An empty token dispatches no event.
    if (token.isEmpty()) return

    PushToken(token, PlatformType.FIREBASE).also {
      EventDispatcher.dispatch(application, PushEvent.TokenReceived(it))
    }
  }
}
