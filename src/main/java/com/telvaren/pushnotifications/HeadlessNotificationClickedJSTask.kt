/*
 * Starts the headless JavaScript task TelvarenNotificationClickedHeadlessTask for a tapped
 * notification, passing the remoteMessage bundle as data, with a 60000 ms timeout and foreground
 * runs allowed.
 */
package com.telvaren.pushnotifications

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class HeadlessNotificationClickedJSTask : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    // An intent with no extras returns null and starts nothing.
    val extras = intent?.extras ?: return null
    return HeadlessJsTaskConfig(
      "TelvarenNotificationClickedHeadlessTask",
      Arguments.fromBundle(extras.getBundle("remoteMessage")),
      60000,
      true
    )
  }
}
