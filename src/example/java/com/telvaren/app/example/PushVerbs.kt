package com.telvaren.app.example

import android.content.Intent
import com.facebook.react.bridge.ReadableMap
import com.telvaren.pushnotifications.gms.FirebaseRemoteMessagingService
import org.robolectric.Robolectric

/**
 * What Google's FCM servers and Play services do (the push service can't be had here).
 * Verb `push {"id", "notification": {"title", "body"}, "data": {...}}`: FCM delivers the
 * message: the RECEIVE broadcast with FCM's extras (google.message_id, google.sent_time,
 * gcm.n.e and gcm.notification.* for a notification part, the data as they are) to the app's
 * receivers.
 */
fun Host.deliverPush(message: ReadableMap) {
  val intent = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
    .putExtra("from", "100000000000")
    .putExtra("google.message_id", message.getString("id"))
    .putExtra("google.sent_time", System.currentTimeMillis())
  message.getMap("notification")?.toHashMap()?.forEach { (key, value) -> intent.putExtra("gcm.notification.$key", "$value") }
    ?.also { intent.putExtra("gcm.n.e", "1") }
  message.getMap("data")?.toHashMap()?.forEach { (key, value) -> intent.putExtra(key, "$value") }
  app.sendBroadcast(intent)
  idle(0)
}

/** Verb `token TOKEN`: FCM assigns the app a new token and hands it to its messaging service. */
fun Host.newToken(token: String) {
  val intent = Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)
  Robolectric.buildService(FirebaseRemoteMessagingService::class.java, intent).create().get().handleIntent(intent)
  idle(0)
}
