/*
 * Helpers to make a random 32-character alphanumeric token and to decode URL-safe, unpadded,
 * unwrapped Base64 text.
 */
package app.feedback

import android.util.Base64
import kotlin.random.Random

fun Random.Default.randomToken(): String {
    val alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    return (1..32)
        .map { alphabet.random(Random.Default) }
        .joinToString("")
}

fun String.decodeBase64(): ByteArray {
    return Base64.decode(this, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
