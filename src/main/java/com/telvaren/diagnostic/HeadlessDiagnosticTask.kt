/*
 * Launches the headless JS task registered under TASK_KEY with a 60-second limit, passing as its
 * arguments the nested bundle found at BUNDLE_KEY in the start intent's extras. An intent without
 * extras yields null, so no task runs.
 */
package com.telvaren.diagnostic

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class HeadlessDiagnosticTask : HeadlessJsTaskService() {

  companion object {
    const val TASK_KEY = "TelvarenDiagnosticHeadlessTask"
    const val BUNDLE_KEY = "diagnostic_bundle"

    const val TIMEOUT_MILLIS: Long = 60_000L
  }

  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    val bundle = intent?.extras ?: return null

    val diagnosticBundle = bundle.getBundle(BUNDLE_KEY)

    return HeadlessJsTaskConfig(
      TASK_KEY,
      Arguments.fromBundle(diagnosticBundle),
      TIMEOUT_MILLIS,
      true // allow the task to run in foreground if the app is foregrounded
    )
  }
}
