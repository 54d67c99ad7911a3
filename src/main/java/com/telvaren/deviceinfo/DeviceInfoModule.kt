/*
 * Reports device and app facts to React Native under the name "DeviceInformation", and also feeds
 * an analytics map through DeviceInfoProvider. Build and package constants come from getConstants,
 * while battery level and charging state are read from the sticky ACTION_BATTERY_CHANGED
 * broadcast. Capability checks are passed on to DeviceCapabilities. Root status combines five
 * local probes, and the emulator check is gated by an AppConfigStore flag. The module also picks a
 * brand-specific power-manager screen by trying candidate intents in order until one resolves, and
 * getAnalyticsDeviceInfo gathers most of these values into one map.
 */
package com.telvaren.deviceinfo

import analyticscore.DeviceInfoProvider
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import appconfig.AppConfigStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import device.support.DeviceCapabilities
import device.support.EmulatorDetector
import device.support.RootCheckLists
import java.io.File
import java.util.HashMap
import java.util.Locale

class DeviceInfoModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), DeviceInfoProvider {
    /**
     * Stays null until JavaScript calls setAppClientVersion; while it is null, appClientVersion
     * falls back to the package versionName.
     */
    private var clientVersion: String? = null

    private fun checkBuildTags(): Boolean {
        val tags = Build.TAGS
        // A "test-keys" tag means the system build was signed with test keys rather than release
        // keys.
        return tags != null && tags.contains("test-keys")
    }

    private fun checkRootApps(): Boolean {
        val packageNames = RootCheckLists.getRootAppPackages()
        // The any call stops at the first installed package, so the order of the list decides how
        // many lookups run.
        return packageNames.any { packageName ->
            DeviceCapabilities.isPackageInstalled(reactApplicationContext, packageName)
        }
    }

    private fun checkRunningProcesses(): Boolean {
        val activityManager = reactApplicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as no evidence of root.
        val runningProcessesList = activityManager.runningAppProcesses ?: return false

        // The match is a case-sensitive substring test on each process name.
        return runningProcessesList.any { process ->
            process.processName.contains("supersu") || process.processName.contains("superuser")
        }
    }

    private fun checkSuDirectoriesAndFiles(): Boolean {
        val suPaths = RootCheckLists.getSuPaths()
        // A single existing path is enough to report root.
        return suPaths.any { path ->
            File(path).exists()
        }
    }

    private fun checkTraceHookInjection(): Boolean {
        try {
            // The exception is thrown only to capture the live call stack, so frames injected by a
            // hooking framework above this call show up in e.stackTrace.
            throw Exception()
        } catch (e: Exception) {
            // Look for Substrate or Xposed hook frames in the current stack trace
            for (element in e.stackTrace) {
                if (element.className == "com.saurik.substrate.MS$2" && element.methodName == "invoked") {
                    return true
                }

                if (element.className == "de.robv.android.xposed.XposedBridge" && element.methodName == "main") {
                    return true
                }

                if (element.className == "de.robv.android.xposed.XposedBridge" && element.methodName == "handleHookedMethod") {
                    return true
                }
            }

            return false
        }
    }

    override fun getAnalyticsDeviceInfo(): Map<String, Any?> {
        // This rebuilds the whole constants map just to read "deviceId", which holds Build.BOARD
        // rather than the Android ID from uniqueId.
        val deviceId = getConstants()["deviceId"]
        val appVersion = appClientVersion
        // Each Boolean is appended as the text true or false after its prefix.
        val appServices = "google_" + DeviceCapabilities.hasGms(reactApplicationContext) +
                "+huawei_" + DeviceCapabilities.hasHms(reactApplicationContext)
        val isRooted = hasRoot()
        val deviceIsOnCharging = isBatteryCharging()
        // This can be null when no battery broadcast is available, so the map may hold nulls for
        // this value as well as for deviceId and appVersion.
        val currentBatteryLevel = batteryLevel

        val resources = reactApplicationContext.resources
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val width = DeviceCapabilities.scaleRounded(displayMetrics.widthPixels, density)
        val height = DeviceCapabilities.scaleRounded(displayMetrics.heightPixels, density)

        // Keys are fixed strings that consumers of DeviceInfoProvider read by name.
        return mapOf(
            "deviceId" to deviceId,
            "appVersion" to appVersion,
            "deviceServices" to appServices,
            "isRoot" to isRooted,
            "currentBatteryCharge" to currentBatteryLevel,
            "deviceIsOnCharging" to deviceIsOnCharging,
            "hasNfc" to hasNfc(),
            "screenWidth" to width,
            "screenHeight" to height
        )
    }

    /**
     * The intent is explicit, naming one activity by package and class, so it resolves only when
     * that exact activity exists.
     */
    private fun createIntent(packageName: String, className: String): Intent {
        val intent = Intent()
        intent.component = ComponentName(packageName, className)
        return intent
    }

    private fun findPowerManagerIntent(context: Context?): Intent? {
        // Locale.US keeps the lowercasing independent of the device language, for example the
        // dotless i in a Turkish locale, so brand keys still match.
        val manufacturer = Build.BRAND.lowercase(Locale.US)
        // The first candidate that resolves wins, so list order sets the priority; with a null
        // context nothing is checked and null is returned.
        for (intent in getManufacturerPowerManagerIntents(manufacturer)) {
            if (context != null && isAvailableOnDevice(context, intent)) {
                return intent
            }
        }
        return null
    }

    private fun getManufacturerPowerManagerIntents(manufacturer: String): List<Intent> {
        // An unknown brand gets an empty list, which makes findPowerManagerIntent return null and
        // isPowerManagerSettingsAvailable resolve false.
        return when (manufacturer) {
            "letv" -> listOf(
                createIntent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")
                    .setData(Uri.parse("mobilemanager://function/entry/AutoStart"))
            )

            "redmi", "xiaomi" -> listOf(
                createIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            )

            "oppo", "coloros" -> listOf(
                createIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                createIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                createIntent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
                    .setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS),
                createIntent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"),
                createIntent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerSaverModeActivity"),
                createIntent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity")
            )

            "vivo" -> listOf(
                createIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
                createIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                createIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")
            )

            "oneplus" -> listOf(
                createIntent("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
            )

            "nokia" -> listOf(
                createIntent("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity")
            )

            "honor" -> listOf(
                createIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
            )

            "huawei" -> listOf(
                createIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                createIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                createIntent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")
            )

            "meizu" -> listOf(
                createIntent("com.meizu.safe", "com.meizu.safe.security.SHOW_APPSEC")
                    .addCategory(Intent.CATEGORY_DEFAULT)
            )

            "htc" -> listOf(
                createIntent("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity")
            )

            "asus" -> listOf(
                createIntent("com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings"),
                createIntent("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
                createIntent("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")
                    .setData(Uri.parse("mobilemanager://function/entry/AutoStart"))
            )

            "samsung" -> listOf(
                createIntent("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                createIntent("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                createIntent("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")
            )

            else -> emptyList()
        }
    }

    /**
     * Looked up again on every access; flag 0 requests only the basic fields such as versionCode
     * and versionName.
     */
    private val packageInfo: PackageInfo?
        get() {
            val context = reactApplicationContext
            val packageName = context.packageName

            return context.packageManager.getPackageInfo(packageName, 0)
        }

    private fun isAvailableOnDevice(context: Context?, intent: Intent?): Boolean {
        return try {
            // With MATCH_DEFAULT_ONLY, only activities that accept CATEGORY_DEFAULT are counted,
            // which are the ones an implicit startActivity could launch. Null arguments, an empty
            // result or any exception all give false.
            context != null && intent != null && context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            ).isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @ReactMethod
    fun getAppClientVersion(promise: Promise) {
        // Resolves null when no version was set and versionName is missing.
        promise.resolve(appClientVersion)
    }

    @ReactMethod
    fun getBatteryLevel(promise: Promise) {
        promise.resolve(batteryLevel)
    }

    /**
     * Every value is a string or null, and the map is rebuilt on each call.
     */
    override fun getConstants(): Map<String, String?> {
        val constants: MutableMap<String, String?> = HashMap()
        val context = reactApplicationContext
        val packageInfo = packageInfo

        try {
            // versionCode is an Int that has been superseded by longVersionCode; here it becomes a
            // decimal string, or null when packageInfo is null.
            constants["buildNumber"] = packageInfo?.let {
                @Suppress("DEPRECATION")
                it.versionCode.toString()
            }
            constants["systemVersion"] = Build.VERSION.RELEASE
            constants["model"] = Build.MODEL
            constants["brand"] = Build.BRAND
            constants["deviceId"] = Build.BOARD
            constants["bundleId"] = context.packageName
            // loadLabel resolves the manifest label into display text.
            constants["appName"] = context.applicationInfo.loadLabel(context.packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return constants
    }

    override fun getName(): String {
        return "DeviceInformation"
    }

    @ReactMethod
    fun getUniqueId(promise: Promise) {
        // Resolves the Settings.Secure ANDROID_ID.
        promise.resolve(uniqueId)
    }

    @ReactMethod
    fun hasGms(promise: Promise) {
        promise.resolve(DeviceCapabilities.hasGms(reactApplicationContext))
    }

    @ReactMethod
    fun hasHms(promise: Promise) {
        promise.resolve(DeviceCapabilities.hasHms(reactApplicationContext))
    }

    @ReactMethod
    fun hasNfc(promise: Promise) {
        promise.resolve(hasNfc())
    }

    @ReactMethod
    fun hasRoot(promise: Promise) {
        promise.resolve(hasRoot())
    }

    @ReactMethod
    fun isBatteryCharging(promise: Promise) {
        promise.resolve(isBatteryCharging())
    }

    @ReactMethod
    fun isBatteryOptimizationEnabled(promise: Promise) {
        promise.resolve(isBatteryOptimizationEnabled())
    }

    @ReactMethod
    fun isEmulator(promise: Promise) {
        promise.resolve(isEmulator())
    }

    @ReactMethod
    fun isPowerManagerSettingsAvailable(promise: Promise) {
        // True only when one of the brand's candidate intents resolves on this device.
        promise.resolve(findPowerManagerIntent(reactApplicationContext) != null)
    }

    @ReactMethod
    fun openBatteryOptimizationSettings() {
        try {
            val context = reactApplicationContext
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-Activity
            // context.
            val intent = Intent().apply {
                action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                data = Uri.parse("package:${context.packageName}")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // When no activity handles the exemption request, the call does nothing and JavaScript
            // gets no signal.
            if (isAvailableOnDevice(context, intent)) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @ReactMethod
    fun openPowerManagerSettings() {
        findPowerManagerIntent(reactApplicationContext)?.let { powerManagerIntent ->
            try {
                // Assigning flags overwrites any flags on the candidate, but createIntent sets
                // none.
                powerManagerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                reactApplicationContext.startActivity(powerManagerIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @ReactMethod
    fun setAppClientVersion(version: String) {
        // Any non-null value, an empty one included, takes precedence over versionName from then
        // on.
        clientVersion = version
    }

    private val appClientVersion: String?
        get() {
            val packageInfo = packageInfo
            return clientVersion ?: packageInfo?.versionName
        }

    private val batteryLevel: Float?
        get() {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Passing a null receiver returns the current sticky battery intent without
            // registering a listener.
            val intent = reactApplicationContext.registerReceiver(null, intentFilter)

            if (intent != null) {
                val batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                // The integer product is computed first and then divided as a float: level 45 with
                // scale 100 gives 45.0, and level 3 with scale 4 gives 75.0.
                return batteryLevel * 100 / batteryScale.toFloat()
            }

            return null
        }

    private fun isBatteryCharging(): Boolean {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val intent = reactApplicationContext.registerReceiver(null, intentFilter)

        if (intent != null) {
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

            // Only BATTERY_STATUS_CHARGING counts, so a plugged-in battery reporting
            // BATTERY_STATUS_FULL yields false.
            return status == BatteryManager.BATTERY_STATUS_CHARGING
        }

        return false
    }

    val uniqueId: String
        get() {
            return Settings.Secure.getString(reactApplicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        }

    fun hasNfc(): Boolean = DeviceCapabilities.hasNfc(reactApplicationContext)

    fun hasRoot(): Boolean {
        // The infix or does not short-circuit, so all five probes run on every call even when the
        // first one already returns true.
        return checkBuildTags() or
                checkSuDirectoriesAndFiles() or
                checkRootApps() or
                checkRunningProcesses() or
                checkTraceHookInjection()
    }

    fun isBatteryOptimizationEnabled(): Boolean {
        val context = reactApplicationContext
        val powerManager = DeviceCapabilities.getPowerManager(context)

        // isIgnoringBatteryOptimizations is true when the app is exempt, so the negation reports
        // true while optimization still applies.
        return !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * A new detector is built on each call, and the AppConfigStore flag is read at call time.
     */
    fun isEmulator(): Boolean = EmulatorDetector(
        reactApplicationContext,
        AppConfigStore.isEmulatorCheckEnabled()
    ).isEmulator()
}
