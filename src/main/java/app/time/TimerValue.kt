package app.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A moment, in milliseconds; as text (JSON) ISO 8601, read back by the String constructor. */
class TimerValue(private val millis: Long) {

    constructor(text: String) : this(format().parse(text)!!.time)

    fun toMillis() = millis

    /** This moment plus the given seconds. */
    fun withDelay(seconds: Int) = TimerValue(millis + seconds * 1000L)

    override fun toString(): String = format().format(Date(millis))

    companion object {
        private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)

        fun now() = TimerValue(System.currentTimeMillis())

        /** The moment the global delay counts from when none was stored: now. */
        fun defaultValue() = now()
    }
}
