package com.telvaren.diagnostic.common

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

object ServiceStarter {
    /** Starts a service that goes foreground: as a foreground service from Android 8 on. */
    fun startService(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, intent)
    }
}
