package model

import android.content.Intent
import com.telvaren.core.services.NotificationFactory

/** The app's notifications, for the modules and services that post them (ServiceLocator). */
interface NotificationHelper : NotificationFactory {
  fun showNotification(notification: NotificationParams)

  fun createChannel(channel: ChannelSpec)

  /** Whether the user lets the app notify, on [channelId] when one is given. */
  fun areNotificationsEnabled(channelId: String?): Boolean

  /** The system's notification settings of the app, or of its channel [channelId]. */
  fun getNotificationSettingsIntent(channelId: String?): Intent
}
