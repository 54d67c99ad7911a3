package com.telvaren.core.services

import android.app.Notification
import model.NotificationParams

/** Builds the app's notifications, such as a foreground service's. */
interface NotificationFactory {
  fun createNotification(notification: NotificationParams): Notification
}
