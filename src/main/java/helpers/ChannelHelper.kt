package helpers

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import model.ChannelSpec

object ChannelHelper {
  /** Creates the channel, or renames and redescribes it when it exists (its importance is the user's then). */
  fun createChannel(manager: NotificationManagerCompat, channel: ChannelSpec) {
    manager.createNotificationChannel(
      NotificationChannelCompat.Builder(channel.id, channel.importance)
        .setName(channel.name)
        .setDescription(channel.description)
        .build()
    )
  }
}
