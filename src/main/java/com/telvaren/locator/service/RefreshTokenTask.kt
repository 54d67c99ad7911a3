/*
 * Runs a named headless React Native JS task with empty arguments, a 60000 ms timeout, and
 * permission to run while the app is in the foreground.
 */
package com.telvaren.locator.service

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class RefreshTokenTask : HeadlessJsTaskService() {
    companion object {
        private const val TASK_NAME = "com.telvaren.locator.refresh_token"
    }

    override fun getTaskConfig(intent: Intent): HeadlessJsTaskConfig =
        HeadlessJsTaskConfig(TASK_NAME, Arguments.createMap(), 60_000, true)
}
