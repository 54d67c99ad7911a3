package helpers

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.telvaren.localnotifications.LocalNotificationsModule

/**
 * A tap on a local notification while JS is not in the foreground (EventEmitter starts it):
 * the headless JS task gets the tap's bundle ({type}).
 */
class NotificationClickActivity : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    val bundle = intent?.getBundleExtra(LocalNotificationsModule.NOTIFICATION_BUNDLE_EXTRA) ?: return null
    return HeadlessJsTaskConfig("TelvarenLocalNotificationClickedHeadlessTask", Arguments.fromBundle(bundle), 60000, true)
  }
}
