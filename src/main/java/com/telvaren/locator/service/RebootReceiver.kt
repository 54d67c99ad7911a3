/*
 * Restarts location tracking after the device boots by sending the service command 0, but only
 * when the stored preference says the locator should start.
 */
package com.telvaren.locator.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.geolocation.api.LocatorIntents
import app.geolocation.api.LocatorLogger
import app.geolocation.api.LocatorPreferences

class RebootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LocatorLogger.logDebug("RebootReceiver woken up ${intent.action}")
        // Any other broadcast action is logged and ignored.
        if (Intent.ACTION_BOOT_COMPLETED != intent.action) return
        if (!LocatorPreferences.shouldLocatorStart(context)) return

        LocatorLogger.logDebug("RebootReceiver try to start locator")
        // Command 0 starts tracking
        ContextCompat.startForegroundService(
            context, LocatorIntents.createCommandIntent(context, 0)
        )
    }
}
