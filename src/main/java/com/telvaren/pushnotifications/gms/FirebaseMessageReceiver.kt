/*
 * Handles push broadcasts with the c2dm RECEIVE action. It wraps their extras in a Firebase
 * RemoteMessage, parses it, records any server id as pending and dispatches a MessageReceived
 * event.
 */
package com.telvaren.pushnotifications.gms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import jd.EventDispatcher
import jd.PendingNotificationStore
import app.messaging.PushEvent
import ld.PushMessageParser
import events.EventEmitter

class FirebaseMessageReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    // Other actions and a null context are ignored.
    if (intent?.action != "com.google.android.c2dm.intent.RECEIVE" || context == null) return
    val data = intent?.extras
    if (data == null) return
    val appIsForeground = EventEmitter.isForeground(context)
    val firebaseMessage = RemoteMessage(data)
    val message = PushMessageParser.parse(
      firebaseMessage,
      firebaseMessage.notification != null && !appIsForeground
    )
    message.serverId?.also { PendingNotificationStore.addPendingNotification(context, it) }
    message.apply { EventDispatcher.dispatch(context, PushEvent.MessageReceived(this)) }
  }
}
