/*
 * Extension functions on Context probe the device: system services, installed packages, NFC
 * hardware, and Google or Huawei mobile services looked up reflectively. Each services probe
 * returns the reflected result, or -1 when a call throws. DeviceCapabilities repeats these
 * functions with the Context passed explicitly and turns availability into a Boolean.
 */
package device.support

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcManager
import android.os.Build
import android.os.PowerManager

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesUtil

fun Context.getPowerManager(): PowerManager =
    getSystemService(Context.POWER_SERVICE) as PowerManager

fun Context.getNfcManager(): NfcManager =
    getSystemService(Context.NFC_SERVICE) as NfcManager

/**
 * Int divided by Float is Float division, and 0.5 is added with no truncation, so value 30 with
 * scale 2f gives 15.5f and scale 0f gives Infinity.
 */
fun scaleRounded(value: Int, scale: Float): Float =
    (value / scale) + 0.5f

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // API 33 and later take a PackageInfoFlags object, while earlier levels only have the
        // int-flags overload; flags 0 ask for no extra details.
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, 0)
        }
        info != null
    } catch (e: PackageManager.NameNotFoundException) {
        // An uninstalled package surfaces as NameNotFoundException, not as a null result.
        false
    }
}

fun Context.hasNfc(): Boolean =
    getNfcManager().defaultAdapter != null

// Queried reflectively; falls back to the static utility, then to -1.
fun Context.getGmsAvailability(): Any? {
    return try {
        val clazz = GoogleApiAvailability::class.java
        val method = clazz.getMethod("getInstance")
        val instance = method.invoke(null)
        // Because of the safe calls, a null instance ends in a null result rather than the
        // fallback path.
        val getMethod = instance?.javaClass?.getMethod("isGooglePlayServicesAvailable", Context::class.java)
        getMethod?.invoke(instance, this)
    } catch (e: Exception) {
        try {
            val utilClass = GooglePlayServicesUtil::class.java
            val method = utilClass.getMethod("isGooglePlayServicesAvailable", Context::class.java)
            method.invoke(null, this)
        } catch (_: Exception) {
            -1
        }
    }
}

fun Context.getHuaweiAvailability(): Any? {
    return try {
        // The class is loaded by name, so it may be absent; ClassNotFoundException falls through
        // to -1.
        val clazz = Class.forName("com.huawei.hms.api.HuaweiApiAvailability")
        val instance = clazz.getMethod("getInstance").invoke(null)
        val method = instance?.javaClass?.getMethod("isHuaweiMobileServicesAvailable", Context::class.java)
        method?.invoke(instance, this)
    } catch (_: Exception) {
        -1
    }
}

/** The functions above as callers name them; 0 (ConnectionResult.SUCCESS) means available. */
object DeviceCapabilities {
    /**
     * The result is Any?, so this holds only when the call returned Int 0; null or -1 give false.
     */
    fun hasGms(context: Context): Boolean = context.getGmsAvailability() == 0
    fun hasHms(context: Context): Boolean = context.getHuaweiAvailability() == 0
    fun isPackageInstalled(context: Context, packageName: String) = context.isPackageInstalled(packageName)
    fun scaleRounded(value: Int, scale: Float) = device.support.scaleRounded(value, scale)
    fun hasNfc(context: Context) = context.hasNfc()
    fun getPowerManager(context: Context) = context.getPowerManager()
}
