/*
 * Reacts to system clock and boot broadcasts and to its own alarm action to keep diagnostics
 * running periodically. Clock changes reschedule the alarm with the stored interval, and the alarm
 * action runs one full diagnostic pass directly. Boot restarts the foreground service with the
 * stored interval as an extra, and the service then schedules the alarm. Clock and boot events do
 * nothing when no interval is stored.
 */
package com.telvaren.diagnostic.service.foreground.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.telvaren.diagnostic.DiagnosticRunner
import com.telvaren.diagnostic.common.ServiceStarter
import com.telvaren.diagnostic.common.model.DiagnosticType
import com.telvaren.diagnostic.service.foreground.DiagnosticForegroundService
import com.telvaren.diagnostic.service.foreground.DiagnosticForegroundService.Companion.EXTRA_REPEAT_INTERVAL

internal class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "${intent?.action} received")
        // A null context ends handling, since every branch needs the application context.
        val receiverContext = context ?: return
        val applicationContext = receiverContext.applicationContext

        when(intent?.action) {
            Intent.ACTION_DATE_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> {
                RepeatIntervalStore.getRepeatInterval(applicationContext)?.run {
                    AlarmScheduler.reschedule(applicationContext, this)
                }
            }

            ALARM_EVENT_ACTION -> {
                DiagnosticRunner.run(applicationContext, DiagnosticType.ALL)
            }

            Intent.ACTION_BOOT_COMPLETED -> {
                RepeatIntervalStore.getRepeatInterval(applicationContext)?.let { repeatInterval ->
                    val repeatService = Intent(applicationContext, DiagnosticForegroundService::class.java).apply {
                        putExtra(EXTRA_REPEAT_INTERVAL, repeatInterval)
                    }

                    // Because the interval is passed as an extra, the service schedules the alarm
                    // rather than running the diagnostic once.
                    ServiceStarter.startService(applicationContext, repeatService)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AlarmReceiver"
        const val ALARM_EVENT_ACTION = "ALARM_EVENT_ACTION"
    }
}
