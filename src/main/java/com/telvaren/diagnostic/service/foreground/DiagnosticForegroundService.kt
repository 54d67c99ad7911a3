/*
 * Runs as a foreground service that either schedules repeating diagnostic alarms or runs one
 * diagnostic pass. Each start command first posts a notification built from the notification
 * helpers and the located NotificationFactory. It then picks the repeat interval from the intent
 * extra, falling back to the stored interval and then to zero.
 */
package com.telvaren.diagnostic.service.foreground

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.telvaren.core.services.NotificationFactory
import com.telvaren.core.services.ServiceLocator
import com.telvaren.diagnostic.DiagnosticRunner
import com.telvaren.diagnostic.common.model.DiagnosticType
import com.telvaren.diagnostic.notification.createData
import com.telvaren.diagnostic.notification.prepare
import com.telvaren.diagnostic.service.foreground.alarm.AlarmScheduler
import com.telvaren.diagnostic.service.foreground.alarm.RepeatIntervalStore

internal class DiagnosticForegroundService : Service() {
    override fun onCreate() {
        Log.d(TAG, "service create")
    }

    override fun onDestroy() {
        Log.d(TAG, "service destroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is posted before any diagnostic work starts, so that work runs while
        // the service is in the foreground; id 101 keeps it apart from the worker's 102.
        prepare(applicationContext)
        val data = createData(applicationContext)
        val notification = ServiceLocator.get(NotificationFactory::class).createNotification(data)
        startForeground(101, notification)

        Log.d(TAG, "service start")
        val storedRepeatInterval = RepeatIntervalStore.getRepeatInterval(applicationContext)
        // A present extra always wins, even when it is zero: extra 0 with a stored 3600000 gives
        // 0, so the diagnostic runs once and no alarm is scheduled.
        val repeatIntervalFromIntent = intent?.takeIf{
            intent.hasExtra(EXTRA_REPEAT_INTERVAL)
        }?.run {
            getLongExtra(EXTRA_REPEAT_INTERVAL, 0)
        }
        // An interval of 0 means no repeating alarm: run the diagnostic once instead
        val repeatInterval = repeatIntervalFromIntent ?:
            storedRepeatInterval ?: 0L
        if (repeatInterval != 0L) {
            AlarmScheduler.schedule(applicationContext, repeatInterval)
        } else {
            DiagnosticRunner.run(applicationContext, DiagnosticType.ALL)
        }
        // START_STICKY has the system recreate the service after it is killed; that restart passes
        // a null intent, so the stored interval decides.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "DiagnosticForegroundService"
        const val EXTRA_REPEAT_INTERVAL = "repeatInterval"
    }
}
