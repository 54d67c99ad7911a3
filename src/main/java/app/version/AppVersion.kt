package app.version

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

fun Context.getLatestVersion(): String {
    return try {
        val nativeVersion = getNativeVersionName()
        // Default 0.0.0 lets the installed version win when nothing is stored.
        val bundleVersion = getSharedPreferences("WelsaRia", Context.MODE_PRIVATE).getString("BundleVersion", "0.0.0") as String
        return pickNewerVersion(nativeVersion, bundleVersion)
    } catch (_: PackageManager.NameNotFoundException) {
        "unknown"
    }
}

fun Context.getBuildNumber(): String {
    return try {
        val versionCode =
            packageManager.getPackageInfo(packageName, 0).versionCode.toString()
        val bundleBuildNumber =
            getSharedPreferences("WelsaRia", Context.MODE_PRIVATE)
                .getString("BundleBuildNumber", null)
        // WelsaRia build number applies only when the stored bundle version is newer than the
        // installed one; otherwise, or if none is stored, versionCode is used.
        if (getNativeVersionName() != getLatestVersion()) {
            bundleBuildNumber ?: versionCode
        } else {
            versionCode
        }
    } catch (_: PackageManager.NameNotFoundException) {
        "unknown"
    }
}

/** The actual installed versionName (ignores WelsaRia) */
private fun Context.getNativeVersionName(): String {
    return packageManager.getPackageInfo(packageName, 0).versionName ?: "unknown"
}

fun Context.getNormalizedVersion(): String = stripVersionPrefix(getLatestVersion())

fun Context.getUserAgent(): String {
    val version = getNormalizedVersion()
    val model = Build.MODEL ?: "unknown_model"
    val release = Build.VERSION.RELEASE ?: "unknown_version"
    return "Storefront/$version (${model}; Android ${release})"
}

/**
 * Removes every "v" and keeps text before the first space: "v1.2.3 (45)" gives "1.2.3".
 */
fun stripVersionPrefix(ver: String): String = ver.replace("v", "").split(" ").first()

/** The version helpers above, for callers that hand the context in. */
object AppVersion {
    fun getLatestVersion(context: Context): String = context.getLatestVersion()
    fun getBuildNumber(context: Context): String = context.getBuildNumber()
    fun getNormalizedVersion(context: Context): String = context.getNormalizedVersion()
    fun getUserAgent(context: Context): String = context.getUserAgent()
}
