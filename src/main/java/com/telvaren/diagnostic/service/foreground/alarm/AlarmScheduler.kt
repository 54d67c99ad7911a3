package com.telvaren.diagnostic.service.foreground.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/** The diagnostics' repeating alarm: AlarmReceiver gets ALARM_EVENT_ACTION every interval. */
internal object AlarmScheduler {
    /** Sets the alarm to go off every [repeatInterval] ms from now, and keeps the interval. */
    fun schedule(context: Context, repeatInterval: Long) {
        RepeatIntervalStore.setRepeatInterval(context, repeatInterval)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatInterval, repeatInterval, alarmIntent(context)
        )
    }

    /** Sets the alarm anew from now: an alarm with the same PendingIntent replaces the one before. */
    fun reschedule(context: Context, repeatInterval: Long) = schedule(context, repeatInterval)

    private fun alarmIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, AlarmReceiver::class.java).setAction(AlarmReceiver.ALARM_EVENT_ACTION),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
