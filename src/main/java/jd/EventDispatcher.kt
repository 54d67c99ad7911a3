package jd

import android.content.Context
import android.content.Intent
import app.messaging.PushEvent
import com.facebook.react.bridge.Arguments
import com.telvaren.pushnotifications.HeadlessMessagingJSTask
import com.telvaren.pushnotifications.HeadlessNotificationClickedJSTask
import com.telvaren.pushnotifications.HeadlessTokenJSTask
import events.EventData
import events.EventEmitter

/** Hands a push event to JS, or to its headless task when JS is not in the foreground. */
object EventDispatcher {
  fun dispatch(context: Context, event: PushEvent) {
    val (task, extra) = when (event) {
      is PushEvent.MessageReceived -> HeadlessMessagingJSTask::class.java to "remoteMessage"
      is PushEvent.NotificationClicked -> HeadlessNotificationClickedJSTask::class.java to "remoteMessage"
      is PushEvent.TokenReceived -> HeadlessTokenJSTask::class.java to "tokenInfo"
    }
    val payload = event.toWritableMap()
    val intent = Intent(context, task).putExtra(extra, Arguments.toBundle(payload))
    EventEmitter.emit(context, EventData(event.eventName, payload, intent))
  }
}
