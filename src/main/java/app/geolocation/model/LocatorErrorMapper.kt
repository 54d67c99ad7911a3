/*
 * Converts an error code into a bridge map of its number and lowercased name, and round-trips it
 * through a Bundle whose payload holds the constant name.
 */
@file:JvmName("LocatorErrorMapper")

package app.geolocation.model

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

fun toWritableMap(error: LocatorErrorCode): WritableMap {
    val res: WritableMap = Arguments.createMap()
    res.putInt("code", error.code)
    res.putString("message", error.name.lowercase())
    return res
}

fun fromBundle(bundle: Bundle): LocatorErrorCode {
    val errorCode = bundle.getString("payload") ?: ""
    // valueOf throws when payload is absent or names no constant.
    return LocatorErrorCode.valueOf(errorCode)
}

fun LocatorErrorCode.toBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString(
        "action",
        "ERROR"
    )
    bundle.putString("payload", name)
    return bundle
}
