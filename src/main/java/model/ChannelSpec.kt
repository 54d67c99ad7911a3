package model

import androidx.core.app.NotificationManagerCompat

/** A notification channel to create. */
data class ChannelSpec(
  val id: String,
  val name: String,
  val description: String,
  val importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT
)
