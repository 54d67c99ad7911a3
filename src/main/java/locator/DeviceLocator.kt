package locator

import android.Manifest
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import com.telvaren.locator.data.networkAccessPoints.model.CellTower
import com.telvaren.locator.data.networkAccessPoints.model.LocationData
import com.telvaren.locator.data.networkAccessPoints.model.MobileNetwork
import com.telvaren.locator.data.networkAccessPoints.model.WifiAccessPoint
import kotlin.math.sign
import events.EventEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import app.geolocation.api.LocatorLogger

/**
 * The class which requests the device network info as Wi-Fi access points, and GSM/LTE/etc. towers.
 * The class depends on TelephonyManager and WifiManager.
 */
internal class DeviceLocator(private val context: Context) {

    /**
     * Device Wi-Fi manager, resolved when a Wi-Fi scan is requested.
     * Uses for getting nearby Wi-Fi access points.
     */
    private var wifiManager: WifiManager? = null

    /**
     * The receiver which waits for completed nearby Wi-Fi APs scan on devices, running android 11+.
     * On older devices the receiver [scanReceiver] is used.
     */
    private var scanCallback: WifiManager.ScanResultsCallback? = null

    /**
     * The receiver which waits for completed nearby Wi-Fi APs scan on devices, running android <=10.
     * On newer devices the callback [scanCallback] is used.
     */
    private var scanReceiver: BroadcastReceiver? = null

    /**
     * The time of the last started Wi-Fi scan, in milliseconds.
     */
    private var lastScanMillis: Long = 0

    /**
     * The storage of the latest requested device network data.
     */
    private var location: LocationData? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Whether a Wi-Fi scan results listener is currently registered.
     */
    private val scanning = AtomicBoolean(false)

    private val wifiScanLock = Mutex()

    /**
     * Collects the device network data by scanning nearby Wi-Fi hotspots and cell towers.
     *
     * @param onComplete - A callback that receives the collected data,
     * or the exception which stopped the request.
     */
    fun request(onComplete: (LocationData?, Exception?) -> Unit) {
       // The SupervisorJob keeps one failed request from cancelling other requests running in this
       // scope.
       scope.launch {
           try {
               if (hasFineLocationPermission()) {
                   // Wi-Fi is scanned before cell info is read, so the Wi-Fi wait (up to one scan
                   // completion) delays the cellular read.
                   // One scan at a time: the listener fields serve a single request, so a request
                   // made while a scan runs goes on without access points, as one in the throttle
                   // window does.
                   val apList = if (wifiScanLock.tryLock()) {
                       try { requestWifiScan() } finally { wifiScanLock.unlock() }
                   } else null
                   val readings = requestMobileNetworkInfo()
                   // The result is stored so that later calls without the permission still report
                   // this data.
                   location = LocationData(apList, readings)
               }
               // Without the permission nothing is collected and the previous result, possibly
               // null, is reported without an error.
               onComplete(location, null)
           } catch (e: Exception) {
               onComplete(null, e)
           }
       }
    }

    private fun hasFineLocationPermission(): Boolean {
        // Only PERMISSION_GRANTED counts as the permission being held.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Executes provided function only if no Wi-Fi scan results listener is registered yet.
     * @attr [function] is a callable that registers the listener and marks [scanning] as set.
     */
    private fun runOnceIfIdle(function: () -> Unit) {
        if (scanning.get()) return
        // The flag is set only after registration returns, so a registration that throws leaves
        // the flag false and stopWifiScanListening does nothing.
        function()
        scanning.set(true)
    }

    /**
     * Requests the current cellular connection data.
     */
    private suspend fun requestMobileNetworkInfo(): MobileNetwork? =
        suspendCancellableCoroutine { cont ->
            val packageManager = context.packageManager
            val hasTelephonyFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
            if (!hasTelephonyFeature) {
                resumeIfActive(cont, null)
                return@suspendCancellableCoroutine
            }

            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val carrierCode = telephonyManager.networkOperator
            // The operator code starts with the 3-digit country code. "310260" gives mcc 310 and
            // mnc 260, and "26201" gives 262 and 1. Non-numeric parts become 0.
            val mcc = carrierCode.take(3).toIntOrNull() ?: 0
            // The network code follows the 3-digit country code and may have 2 or 3 digits.
            val mnc = carrierCode.drop(3).toIntOrNull() ?: 0

            // A null or empty tower list yields null, so a MobileNetwork always has at least one
            // tower.
            val onCellTowers: (List<CellTower>?) -> Unit = { towers ->
                if (towers == null || towers.isEmpty()) {
                    resumeIfActive(cont, null)
                } else {
                    val cellTowersMobileNetwork = MobileNetwork(mcc, mnc, towers)
                    resumeIfActive(cont, cellTowersMobileNetwork)
                }
            }
            // On Q+ fresh cell info is delivered asynchronously on the main executor. Older
            // versions read the cached list synchronously, and that list may be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                telephonyManager.requestCellInfoUpdate(context.mainExecutor, object : TelephonyManager.CellInfoCallback() {
                    override fun onCellInfo(activeCellInfo: List<CellInfo>) {
                        try {
                            onCellTowers(toCellTowers(activeCellInfo))
                        } catch (e: Exception) {
                            cont.resumeWithException(e)
                        }
                    }
                })
            } else {
                try {
                    onCellTowers(telephonyManager.allCellInfo?.let { toCellTowers(it) })
                } catch (e: Exception) {
                    cont.resumeWithException(e)
                }
            }
        }

    /**
     * Scans nearby Wi-Fi hotspots, then stops listening for Wi-Fi scan results.
     */
    private suspend fun requestWifiScan(): List<WifiAccessPoint>? {
        return try {
            scanWifiAccessPoints()
        } finally {
            // Unregistering after every scan, also one that failed or was cancelled, clears the
            // scanning flag, so the next request registers a fresh listener bound to its own
            // continuation.
            stopWifiScanListening()
        }
    }

    private suspend fun scanWifiAccessPoints(): List<WifiAccessPoint>? =
        suspendCancellableCoroutine { cont ->
            val now = System.currentTimeMillis()
            // Scans are throttled: with the last started scan at 100000 ms, a call at 125000 ms
            // gets null because 125000 <= 100000 + 30000. The initial 0 lets the first call
            // through.
            if (!EventEmitter.isWifiScanAvailable(context) || now <= lastScanMillis + SINGLE_SCAN_INTERVAL_MILLIS) {
                resumeIfActive(cont, null)
                return@suspendCancellableCoroutine
            }
            // Only the system service lookup uses this local; listener registration uses the
            // class's context.
            val context = context.applicationContext
            val onApReady: (List<WifiAccessPoint>) -> Unit = { aps ->
                if (aps.isEmpty()) {
                    resumeIfActive(cont, null)
                } else {
                    resumeIfActive(cont, aps)
                }
            }
            wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val registerListener: () -> Unit
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                scanCallback = object: WifiManager.ScanResultsCallback() {
                    override fun onScanResultsAvailable() {
                        try {
                            onApReady(buildWifiAccessPoints())
                        } catch (e: Exception) {
                            cont.resumeWithException(e)
                        }
                    }
                }
                registerListener = {
                    wifiManager?.registerScanResultsCallback(
                        this@DeviceLocator.context.mainExecutor,
                        scanCallback as WifiManager.ScanResultsCallback
                    )
                }
            } else {
                scanReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        try {
                            onApReady(buildWifiAccessPoints())
                        } catch (e: Exception) {
                            cont.resumeWithException(e)
                        }
                    }
                }
                registerListener = {
                    this@DeviceLocator.context.registerReceiver(scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                }
            }
            // The listener must be registered before startScan so the completion event is not
            // missed. runOnceIfIdle keeps a second request from adding a second listener.
            runOnceIfIdle(registerListener)
            val isStarted = wifiManager?.startScan() ?: false
            if (isStarted) {
                // The throttle window starts only when the platform accepts the scan, so a refused
                // startScan does not block the next request.
                lastScanMillis = now
            } else {
                // A refused scan sends no results, so the request goes on without access points.
                resumeIfActive(cont, null)
            }
        }

    private fun stopWifiScanListening() {
        if (!scanning.get()) return
        // The API-level branch matches the one used for registration, so the same kind of listener
        // is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val callback = scanCallback
            if (callback != null) {
                wifiManager?.unregisterScanResultsCallback(callback)
            }
        } else {
            val receiver = scanReceiver
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    // The receiver may not be registered, which throws IllegalArgumentException.
                    LocatorLogger.logError("DeviceData unregister wi-fi result receiver", e)
                }
            }
        }
        scanning.set(false)
    }

    /**
     * Scan results and cell info callbacks can fire more than once while registered. Resuming an
     * already resumed continuation throws, so later results are dropped.
     */
    private fun <T> resumeIfActive(continuation: CancellableContinuation<T>, value: T) {
        if (continuation.isActive) continuation.resume(value)
    }


    @TargetApi(Build.VERSION_CODES.R)
    @Suppress("DEPRECATION")
    private fun toCellTowers(list: List<CellInfo>): List<CellTower> {
        val cellTowers = mutableListOf<CellTower>()
        for (cellInfo in list) {
            val sdkInt = Build.VERSION.SDK_INT
            // Before R the timestamp is in nanoseconds and is converted, so both branches produce
            // milliseconds.
            val timestampMillis = if (sdkInt >= Build.VERSION_CODES.R) {
                cellInfo.timestampMillis
            } else {
                TimeUnit.NANOSECONDS.toMillis(cellInfo.timeStamp)
            }
            when (cellInfo) {
                is CellInfoGsm -> {
                    // GSM timing advance is read only on O+, and older versions report 0.
                    val timingAdvance = if (sdkInt >= Build.VERSION_CODES.O) {
                        cellInfo.cellSignalStrength.timingAdvance
                    } else {
                        0
                    }
                    cellTowers.add(
                        CellTower.Gsm(
                            cellInfo.cellIdentity.cid,
                            cellInfo.cellSignalStrength.dbm,
                            cellInfo.cellIdentity.lac,
                            timingAdvance,
                            timestampMillis,
                        )
                    )
                }
                is CellInfoLte -> {
                    cellTowers.add(
                        CellTower.Lte(
                            cellInfo.cellIdentity.ci,
                            cellInfo.cellSignalStrength.dbm,
                            cellInfo.cellIdentity.tac,
                            cellInfo.cellSignalStrength.timingAdvance,
                            timestampMillis,
                        )
                    )
                }
                is CellInfoWcdma -> {
                    cellTowers.add(
                        CellTower.Wcdma(
                            cellInfo.cellIdentity.cid,
                            cellInfo.cellSignalStrength.dbm,
                            cellInfo.cellIdentity.lac,
                            timestampMillis,
                        )
                    )
                }
                is CellInfoCdma -> {
                    cellTowers.add(
                        CellTower.Cdma(
                            cellInfo.cellIdentity.basestationId,
                            cellInfo.cellSignalStrength.dbm,
                            timestampMillis,
                        )
                    )
                }
                else -> {
                    // The SDK check runs first, so CellInfoTdscdma is only tested on Q+.
                    if (sdkInt >= Build.VERSION_CODES.Q && cellInfo is CellInfoTdscdma) {
                        cellTowers.add(
                            CellTower.Tdscdma(
                                cellInfo.cellIdentity.cid,
                                cellInfo.cellSignalStrength.dbm,
                                cellInfo.cellIdentity.lac,
                                timestampMillis,
                            )
                        )
                    }
                }
            }
        }
        // Entries whose isUnavailable is set are dropped after mapping.
        return cellTowers.filter { !it.isUnavailable }
    }


    private fun buildWifiAccessPoints(): List<WifiAccessPoint> {
        val list = mutableListOf<WifiAccessPoint>()
        wifiManager?.scanResults?.forEach { result ->
            val ssid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On TIRAMISU+ the SSID text is taken from wifiSsid with all double quotes
                // removed.
                result.wifiSsid.toString().replace("\"", "")
            } else {
                @Suppress("DEPRECATION") result.SSID
            }
            // MHz is converted to GHz and floored to one decimal: 2437 gives 2.4, and 5180 gives
            // 5.1.
            val frequency = BigDecimal(result.frequency / 1e3).setScale(1, RoundingMode.FLOOR).toDouble()
            // The scan timestamp is in microseconds. 123456789 µs becomes 123456 ms.
            val millis = TimeUnit.MICROSECONDS.toMillis(result.timestamp)
            // The value is kept as an Int only when it is positive, and 0 is stored otherwise.
            val timestamp = if (millis.sign == 1) {
                millis.toInt()
            } else {
                0
            }
            list.add(
                WifiAccessPoint(
                    result.BSSID,
                    result.level,
                    ssid,
                    frequency,
                    timestamp,
                )
            )
        }
        return list
    }

    private companion object {
        const val SINGLE_SCAN_INTERVAL_MILLIS = 30 * 1000
    }
}
