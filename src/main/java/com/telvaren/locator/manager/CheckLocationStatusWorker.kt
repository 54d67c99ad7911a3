/*
 * Asks the locator foreground service to check its own status (command 3), but only when the
 * stored preference says the locator should start, the work has not been stopped and permissions
 * are granted. Every path returns success, so WorkManager never treats a skipped run as a failure
 * to retry.
 */
package com.telvaren.locator.manager

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.geolocation.api.LocatorIntents
import app.geolocation.api.LocatorLogger
import app.geolocation.api.LocatorPreferences
import app.geolocation.api.PermissionRequester

class CheckLocationStatusWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        LocatorLogger.logDebug("Supervisor do work")

        if (!LocatorPreferences.shouldLocatorStart(context)) return Result.success()
        // Checked after the preference so a stop request that arrives mid-run sends no command.
        if (isStopped) return Result.success()
        if (!PermissionRequester.checkPermissions(applicationContext)) return Result.success()

        LocatorLogger.logDebug("Supervisor start check")
        // Command 3 makes the service check its own status
        ContextCompat.startForegroundService(context, LocatorIntents.createCommandIntent(context, 3))

        return Result.success()
    }
}
