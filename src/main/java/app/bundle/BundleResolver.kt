package app.bundle

import android.content.Context
import app.welsaria.HandshakeState
import app.welsaria.Settings
import java.io.File

// Returns a path to the downloaded bundle, if there is one
// available.
fun resolveBundlePath(context: Context, version: String): String? {
    val welsaRia = context.getSharedPreferences("WelsaRia", Context.MODE_PRIVATE)

    if (!isWelsaRiaEnabled(context))
        return null

    val bundleUnpacked =
        unpackBundle(
            context.getExternalFilesDir("/bundles"), // Where from unpack
            File(context.filesDir.absolutePath, "/bundle") // Where to unpack
        )

    val latestBundle = findLatestBundle(context) ?: return null

    version.substringBefore(" (").let {
        if (it == compareVersions(latestBundle.version, it))
            return null
    }

    // A freshly unpacked bundle is stored and waits for a handshake
    if (bundleUnpacked) {
        welsaRia.edit()
            .putString(Settings.BundleVersion.key, latestBundle.version)
            .putString(Settings.BundleBuildNumber.key, latestBundle.buildNumber)
            .putInt(Settings.HandshakeStatus.key, HandshakeState.WaitingForAHandshake.value)
            .apply()
    }

    // A bundle that is still waiting for a handshake gets rejected
    if (!bundleUnpacked &&
        welsaRia.getInt(
            Settings.HandshakeStatus.key,
            HandshakeState.Unknown.value
        ) == HandshakeState.WaitingForAHandshake.value
    ) {
        welsaRia.edit()
            .putInt(Settings.HandshakeStatus.key, HandshakeState.Rejected.value)
            .putBoolean(Settings.ShouldSendWelsaRiaFailureReport.key, true)
            .apply()
    }

    return if (
        welsaRia.getInt(Settings.HandshakeStatus.key, HandshakeState.Unknown.value) ==
        HandshakeState.Rejected.value
    )
        null
    else
        latestBundle.path
}
