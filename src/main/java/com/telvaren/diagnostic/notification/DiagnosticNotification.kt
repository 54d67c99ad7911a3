/*
 * Defines the diagnostics' notification channel and the parameters of its foreground notification,
 * both keyed by the same channel id. On Android 8 and later the channel must exist before the
 * notification is posted, so prepare runs first. The notification is low-importance, ongoing, not
 * auto-cancelled and always uses id 101.
 */
package com.telvaren.diagnostic.notification

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.telvaren.app.R
import model.ChannelSpec
import model.NotificationParams
import notifier.NotificationProvider

/**
 * Shared by the channel and the notification; changing it in only one of them would post to a
 * channel that does not exist.
 */
private const val CHANNEL_ID = "diagnostic"

/** Creates the channel of the diagnostics' foreground notification. */
fun prepare(context: Context) {
    NotificationProvider.getService(context).createChannel(
        ChannelSpec(
            id = CHANNEL_ID,
            name = context.getString(R.string.diagnostic_channel_name),
            description = context.getString(R.string.diagnostic_channel_description),
            importance = NotificationManagerCompat.IMPORTANCE_LOW
        )
    )
}

/** The diagnostics' foreground notification (NotificationFactory builds it); a tap opens the app. */
fun createData(context: Context): NotificationParams = NotificationParams(
    id = 101,
    title = context.getString(R.string.diagnostic_notification_title),
    body = context.getString(R.string.diagnostic_notification_text),
    autoCancel = false,
    showWhen = false,
    channelId = CHANNEL_ID,
    importance = NotificationManagerCompat.IMPORTANCE_LOW,
    intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(),
    isOngoing = true
)
