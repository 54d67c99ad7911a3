/*
 * Turns NotificationParams into a platform Notification with the app's small icon and a tap that
 * opens params.intent as an activity.
 */
package helpers

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.telvaren.app.R
import model.NotificationParams

object NotificationBuilder {
  /** The notification of [params]; a tap starts its intent (one PendingIntent per notification id). */
  fun build(context: Context, params: NotificationParams): Notification {
    // The request code is the notification id, so each id gets its own PendingIntent, and with
    // FLAG_UPDATE_CURRENT a later build for the same id replaces the earlier extras.
    val contentIntent = PendingIntent.getActivity(
      context, params.id, params.intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    return NotificationCompat.Builder(context, params.channelId)
      .setSmallIcon(R.drawable.ic_notification)
      .setContentTitle(params.title)
      .setContentText(params.body)
      .setAutoCancel(params.autoCancel)
      .setShowWhen(params.showWhen)
      .setOngoing(params.isOngoing)
      .setGroup(params.group)
      .setPriority(params.priority)
      .setContentIntent(contentIntent)
      .build()
  }
}
