/*
 * Formats SDK log messages and writes them to logcat only while settings.debugEnabled is true.
 * settings must be set before the first log call.
 */
package app.feedback

import android.util.Log

/** The SDK's log (logcat, tag UXFeedback), written while the settings enable debugging. */
interface EventLoggerApi {
    fun logEvent(message: LogMessage)
    fun logEventWithParams(message: LogMessage, vararg params: String)
    fun logException(throwable: Throwable)
}

class EventLogger : EventLoggerApi {
    lateinit var settings: SdkSettings

    override fun logEvent(message: LogMessage) = log(message.message)

    override fun logEventWithParams(message: LogMessage, vararg params: String) =
        log(message.message.format(*params))

    override fun logException(throwable: Throwable) =
        log(LogMessage.EXCEPTION.message.format(throwable.toString()))

    private fun log(text: String) {
        if (settings.debugEnabled) Log.d("UXFeedback", text)
    }
}
