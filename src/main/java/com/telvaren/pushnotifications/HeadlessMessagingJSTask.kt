/*
 * Starts the headless JavaScript task TelvarenMessagingHeadlessTask with the intent's
 * remoteMessage bundle as its data, a 60000 ms timeout, and permission to run while the app is in
 * the foreground.
 */
package com.telvaren.pushnotifications

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class HeadlessMessagingJSTask : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    // An intent with no extras yields no config, so no task starts.
    val extras = intent?.extras ?: return null
    return HeadlessJsTaskConfig(
      "TelvarenMessagingHeadlessTask",
      Arguments.fromBundle(extras.getBundle("remoteMessage")),
      60000,
      true
    )
  }
}
