package app.welsaria

/** A downloaded bundle, from its file name `<version>_<buildNumber>.bundle`. */
data class BundleInfo(val version: String, val buildNumber: String?, val path: String)

/** Keys of the "WelsaRia" preferences (app/version reads BundleVersion and BundleBuildNumber). */
enum class Settings(val key: String) {
    BundleVersion("BundleVersion"),
    BundleBuildNumber("BundleBuildNumber"),
    HandshakeStatus("HandshakeStatus"),
    ShouldSendWelsaRiaFailureReport("ShouldSendWelsaRiaFailureReport"),
    IsWelsaRiaEnabled("IsWelsaRiaEnabled")
}

/** The stored handshake status of the installed bundle. */
enum class HandshakeState(val value: Int) {
    Unknown(0),
    WaitingForAHandshake(1),
    Rejected(2),
    Confirmed(3)
}
