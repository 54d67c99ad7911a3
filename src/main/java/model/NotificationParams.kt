package model

import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * A notification to build: what it shows, its channel, and the activity [intent] a tap opens.
 * [type] is also its tag, so a type names the one notification of that type.
 */
data class NotificationParams(
  val id: Int,
  val type: String? = null,
  val title: String,
  val body: String,
  val autoCancel: Boolean,
  val showWhen: Boolean = true,
  val channelId: String,
  /** as a channel's importance (NotificationManagerCompat.IMPORTANCE_*) */
  val importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT,
  val intent: Intent,
  val isOngoing: Boolean = false,
  val group: String? = null,
  /** what [importance] is before Android 8, which has no channels: HIGH is PRIORITY_HIGH */
  val priority: Int = (importance - NotificationManagerCompat.IMPORTANCE_DEFAULT)
    .coerceIn(NotificationCompat.PRIORITY_MIN, NotificationCompat.PRIORITY_MAX)
) {
  val tag: String? get() = type
}
