package app.feedback

/** The constants the survey part spells as Int.zero(), Int.One, Float.zeroFloat(), String.empty(). */
fun Int.Companion.zero() = 0

val Int.Companion.One get() = 1

fun Float.Companion.zeroFloat() = 0f

fun String.Companion.empty() = ""
