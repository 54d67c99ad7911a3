/*
 * Supplies two fixed lists for root checks: the package names of root manager apps and the file
 * paths where an su binary may be found.
 */
package device.support

/** What a rooted device has: root manager apps and su binaries. */
object RootCheckLists {
    /**
     * Builds a new read-only list on each call.
     */
    fun getRootAppPackages(): List<String> = listOf(
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.yellowes.su",
        "com.topjohnwu.magisk",
        "com.kingroot.kinguser",
        "com.kingo.root",
        "com.smedialink.oneclickroot",
        "com.zhiqupk.root.global",
        "com.alephzain.framaroot"
    )

    /**
     * All the paths are absolute and cover both /system and /data locations.
     */
    fun getSuPaths(): List<String> = listOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su"
    )
}
