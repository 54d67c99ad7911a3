/*
 * Starts the headless JavaScript task TelvarenTokenHeadlessTask with the intent's tokenInfo bundle
 * as data, allowing 60000 ms and runs while the app is in the foreground.
 */
package com.telvaren.pushnotifications

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class HeadlessTokenJSTask : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    // An intent without extras returns null, so no task starts.
    val extras = intent?.extras ?: return null
    return HeadlessJsTaskConfig(
      "TelvarenTokenHeadlessTask",
      Arguments.fromBundle(extras.getBundle("tokenInfo")),
      60000,
      true
    )
  }
}
