/*
 * Builds the intent that opens the system notification settings for this app, choosing the screen
 * by API level and channel.
 */
package helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object NotificationSettings {
  /** The system screen of the app's notification settings, or of its channel [channelId] (Android 8+). */
  fun createIntent(context: Context, channelId: String?): Intent {
    val intent = when {
      // Before Android 8 there are no channel or app notification screens, so the app details
      // screen opens and channelId is ignored.
      Build.VERSION.SDK_INT < Build.VERSION_CODES.O ->
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
      channelId != null ->
        Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
      else -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
    }
    // NEW_TASK lets a context that is not an activity start it.
    return intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  }
}
