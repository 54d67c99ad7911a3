/*
 * Reads facts about the installed app: a digest of its signing certificates, and whether another
 * package is present, through the isPackageInstalled extension.
 */
package utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import device.support.isPackageInstalled
import java.security.MessageDigest

object AppUtils {
    /** SHA-256 of the app's signing certificates, hex, comma-separated; empty when unsigned. */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignature(context: Context): String {
        val pm = context.packageManager
        @Suppress("DEPRECATION")
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        // Each certificate gets its own SHA-256 digest, written as lowercase hex with two digits
        // per byte, so one certificate yields 64 characters.
        return signatures.orEmpty().joinToString(",") { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }
    }

    fun isInstalled(context: Context, packageName: String): Boolean = context.isPackageInstalled(packageName)
}
