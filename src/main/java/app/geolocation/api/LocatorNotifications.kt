/*
 * Builds the foreground-service notification on channel "bglocservice", registers that channel,
 * and checks whether the notification with id 1024 is active. Tapping the notification brings up
 * the app's launch activity. On systems that use notification channels, register the channel
 * before posting.
 */
package app.geolocation.api

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import model.ChannelSpec
import model.NotificationParams
import notifier.NotificationProvider

object LocatorNotifications {

  @JvmStatic
  fun createNotification(context: Context, contentTitle: String?, contentText: String?): Notification {
    val packageName = context.packageName
    val notificationProvider = NotificationProvider.getService(context)

    val channelId = "bglocservice"
    val groupKey = channelId
    // The package must have a launch activity; if it does not, the non-null assertion throws.
    val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)!!
    // SINGLE_TOP with REORDER_TO_FRONT brings an existing activity instance forward instead of
    // stacking a new one.
    launchIntent.addFlags(
        Intent.FLAG_ACTIVITY_SINGLE_TOP
            or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

    val notification =
        notificationProvider.createNotification(
            NotificationParams(
                id = 1024,
                channelId = channelId,
                title = contentTitle!!,
                body = contentText!!,
                      autoCancel = true,
                      isOngoing = false,
                      group = groupKey,
                priority = 2,
                intent = launchIntent,
            ))
    // These flags are added after building, so the result is ongoing and cannot be cleared,
    // whatever autoCancel and isOngoing were passed above.
    notification.flags =
        (notification.flags or Notification.FLAG_FOREGROUND_SERVICE or Notification.FLAG_NO_CLEAR or
            Notification.FLAG_ONGOING_EVENT)

    return notification
  }

  @JvmStatic fun createNotificationChannel(context: Context) {
    val notificationProvider = NotificationProvider.getService(context)

    val channelId = "bglocservice"
    val channelName = "Locator"
    notificationProvider.createChannel(
        ChannelSpec(
            id = channelId,
            name = channelName,
            description = "Shows tracking progress",
            importance = 2,
        ))
    LocatorLogger.logDebug("registered notification channel $channelName")
  }

  /**
   * Checks is notification shown to user.
   */
  fun isNotificationShown(context: Context): Boolean {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Matches id 1024, the same id given in NotificationParams; activeNotifications lists only
    // this app's own notifications.
    return notificationManager.activeNotifications.any { it.id == 1024 }
  }
}
