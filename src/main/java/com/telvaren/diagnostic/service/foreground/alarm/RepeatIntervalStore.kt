package com.telvaren.diagnostic.service.foreground.alarm

import android.content.Context

/** The repeat interval (ms) of the diagnostics' alarm, kept for the reboot and clock changes. */
internal object RepeatIntervalStore {
    private const val KEY = "repeat_interval"

    private fun prefs(context: Context) = context.getSharedPreferences("diagnostic_alarm", Context.MODE_PRIVATE)

    /** The interval last scheduled, or null when none was. */
    fun getRepeatInterval(context: Context): Long? =
        prefs(context).takeIf { it.contains(KEY) }?.getLong(KEY, 0L)

    fun setRepeatInterval(context: Context, repeatInterval: Long) {
        prefs(context).edit().putLong(KEY, repeatInterval).apply()
    }
}
