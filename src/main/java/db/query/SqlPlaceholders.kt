/*
 * Appends comma-separated SQL "?" placeholders to a StringBuilder, and provides a shared empty
 * string array.
 */
package db.query

import java.lang.StringBuilder

@JvmField val EMPTY_STRINGS: Array<String> = arrayOf()

fun appendPlaceholders(builder: StringBuilder, count: Int) {
    for (index in 0 until count) {
        builder.append("?")
        // The comma is skipped after the last mark, so count 3 gives ?,?,?; zero or negative
        // appends nothing.
        if (index < count - 1) builder.append(",")
    }
}

fun createBuilder(): StringBuilder = StringBuilder()
