/*
 * Reports whether the app probably runs in an emulator by matching Build fields against known
 * emulator values and by looking for known emulator packages.
 */
package device.support

import android.content.Context
import android.os.Build

/** Tells an emulator by its build values and emulator apps; answers false when not [enabled]. */
class EmulatorDetector(private val context: Context, private val enabled: Boolean) {
    /**
     * Short-circuits: when disabled neither check runs, and the package lookups run only if the
     * build check fails.
     */
    fun isEmulator(): Boolean = enabled && (hasEmulatorBuild() || hasEmulatorApp())

    /**
     * A single match is enough; for example, Build.HARDWARE "ranchu" alone returns true.
     */
    private fun hasEmulatorBuild(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
            Build.HARDWARE in listOf("goldfish", "ranchu", "vbox86") ||
            Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator")

    /**
     * Any one of these three packages being installed counts.
     */
    private fun hasEmulatorApp(): Boolean =
        listOf("com.bluestacks.appplayer", "com.bignox.app", "com.vphone.launcher")
            .any { context.isPackageInstalled(it) }
}
