package events

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Process
import com.facebook.react.ReactApplication
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/** An event for JS, and the headless task [intent] that carries it when JS is not in front. */
data class EventData(val eventName: String, val eventMap: WritableMap, val intent: Intent?)

object EventEmitter {
    /** Emits to JS when the app is in the foreground with a running React instance, else starts the intent. */
    fun emit(context: Context, data: EventData) {
        val reactContext = context as? ReactContext
            ?: (context.applicationContext as? ReactApplication)?.reactNativeHost
                ?.takeIf { it.hasInstance() }?.reactInstanceManager?.currentReactContext
        if (reactContext != null && reactContext.hasActiveReactInstance() && isForeground(context)) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(data.eventName, data.eventMap)
        } else if (data.intent != null) {
            context.startService(data.intent)
            HeadlessJsTaskService.acquireWakeLockNow(context)
        }
    }

    /** Whether this app's process is in the foreground. */
    fun isForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses.orEmpty().any {
            it.pid == Process.myPid() &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    /** Whether Wi-Fi scans can run: Wi-Fi is on or scanning is always available. */
    fun isWifiScanAvailable(context: Context): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return false
        @Suppress("DEPRECATION")
        return wifiManager.isWifiEnabled || wifiManager.isScanAlwaysAvailable
    }
}
