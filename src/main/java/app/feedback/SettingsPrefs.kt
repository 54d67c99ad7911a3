/*
 * Persists SDK settings in a private shared preferences file that is opened on first access
 * through preferences. Writes use apply, so they are committed asynchronously. The global timer is
 * stored as milliseconds under the UX_START_GLOBAL_TIMER name.
 */
package app.feedback

import android.content.Context
import android.content.SharedPreferences
import app.time.TimerValue
import ru.ixrenia.sdk.api.sharedPref.entities.UxPrefsValueName

class SettingsPrefs(
    applicationContext: Context,
    private val sdkSettings: SdkSettings
) {

    /**
     * Opening is deferred until preferences is first read.
     */
    private val prefs: Lazy<SharedPreferences> = lazy {
        applicationContext.getSharedPreferences("ux_sdk_settings", Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        // A missing key yields the empty default rather than throwing.
        return preferences.getString(key, "")
            ?: throw NullPointerException("value not found")
    }

    fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * With no stored value, this returns the default TimerValue with the configured delay applied,
     * converted to milliseconds.
     */
    fun getGlobalTimer(): TimerValue {
        val timer =
            preferences.getLong(
                UxPrefsValueName.UX_START_GLOBAL_TIMER.name,
                TimerValue.defaultValue()
                    .withDelay(
                        // A delay of 0 means none is configured, so 1801 is used instead
                        sdkSettings.self().startGlobalDelayTimer
                            .takeIf { it != 0 } ?: 1801)
                    .toMillis()
            )
        return TimerValue(timer)
    }

    /**
     * Stored in milliseconds, the same unit getGlobalTimer wraps back into a TimerValue.
     */
    fun setGlobalTimer(value: TimerValue) {
        preferences
            .edit()
            .putLong(UxPrefsValueName.UX_START_GLOBAL_TIMER.name, value.toMillis())
            .apply()
    }

    val preferences: SharedPreferences
        get() = prefs.value
}
