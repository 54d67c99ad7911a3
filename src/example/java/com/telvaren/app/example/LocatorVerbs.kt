package com.telvaren.app.example

import android.app.ActivityManager
import app.geolocation.api.LocatorConfigHolder
import app.geolocation.api.LocatorManager
import yc.storage.LocatorDatabaseHelper
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Process
import android.os.SystemClock
import android.telephony.TelephonyManager
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.startup.AppInitializer
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.impl.WorkManagerImpl
import com.facebook.react.HeadlessJsTaskService
import com.google.android.gms.common.wrappers.Wrappers
import com.telvaren.stubs.LocationServer
import java.time.Duration
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.WifiScanResultBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * What Android does when the app's process starts and Robolectric does not: creates the content
 * providers its manifest declares (androidx.startup's InitializationProvider initialises
 * WorkManager). A new process has no initialised components, WorkManager or React instance yet:
 * those of an earlier run in this JVM go (Host.start hands the React instance its context once the activity runs).
 */
fun Host.startProcess() {
  ShadowReactRuntime.ShadowReactInstanceManager.currentReactContext = null
  ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
  // the locator's process-wide singletons start empty
  ReflectionHelpers.setStaticField(LocatorManager::class.java, "locator", null)
  ReflectionHelpers.setStaticField(LocatorConfigHolder::class.java, "config", null)
  ReflectionHelpers.setStaticField(LocatorConfigHolder::class.java, "manager", null)
  ReflectionHelpers.setStaticField(LocatorDatabaseHelper::class.java, "instance", null)
  ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
  ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
  // Play services read the manifest's version once a process, through the first context they are given
  ReflectionHelpers.setStaticField(Class.forName("com.google.android.gms.common.internal.zzah"), "zzb", false)
  ReflectionHelpers.setField(ReflectionHelpers.getStaticField<Any>(Wrappers::class.java, "zza"), "zzb", null)
  com.google.mlkit.common.sdkinternal.MlKitContext::class.java.declaredFields
    .first { it.type == com.google.mlkit.common.sdkinternal.MlKitContext::class.java }
    .apply { isAccessible = true }.set(null, null)
  // the app's process has its package's name (WorkManager runs work only in that one)
  app.applicationInfo.processName = app.packageName
  app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
    @Suppress("UNCHECKED_CAST")
    Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
  }
}

/** The services the system runs for one host: each started intent once, one instance a class. */
private class SystemServices {
  val seen: MutableSet<Intent> = Collections.newSetFromMap(IdentityHashMap())
  val running = linkedMapOf<String, ServiceController<out Service>>()
}

private val systemServices = WeakHashMap<Host, SystemServices>()

/**
 * Verb `services`: the system runs each service the app started since the last look (headless JS
 * tasks aside: `headless` prints those): creates it once, hands it the intent (onStartCommand),
 * and destroys it when it stopped itself. Prints `service <Name> <extras>`, its foreground
 * notification's title and text, and `stopped` (`service none` when none was started).
 */
fun Host.runServices() {
  val state = systemServices.getOrPut(this) { SystemServices() }
  var started = 0
  for (intent in shadowOf(app).allStartedServices) {
    if (!state.seen.add(intent)) continue
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component?.className ?: continue) as Class<out Service>
    if (HeadlessJsTaskService::class.java.isAssignableFrom(type)) continue
    val controller = state.running.getOrPut(type.name) { Robolectric.buildService(type, intent).create() }
    controller.withIntent(intent).startCommand(0, state.seen.size)
    started++
    val service = shadowOf(controller.get())
    val shown = service.lastForegroundNotification?.extras
      ?.let { " foreground \"${it.getCharSequence(Notification.EXTRA_TITLE)}\" \"${it.getCharSequence(Notification.EXTRA_TEXT)}\"" }
    out("service ${type.simpleName} ${Host.json(intent.extras?.keySet()?.associateWith { intent.extras?.get(it) })}${shown ?: ""}")
    if (service.isStoppedBySelf) {
      controller.destroy()
      // a stopped service's foreground notification goes with it
      if (service.lastForegroundNotification != null) app.getSystemService(NotificationManager::class.java).cancel(service.lastForegroundNotificationId)
      state.running.remove(type.name)
      out("service ${type.simpleName} stopped")
    }
    idle(0)
  }
  if (started == 0) out("service none")
}

/**
 * Verb `fix LAT LON [SPEED]`: the device's location providers report a fix taken now (Robolectric's
 * LocationManager hands it to the listeners of each provider); waits until the app's location
 * service has handled it (its local broadcast), up to 5 s.
 */
fun Host.deliverFix(args: List<Any?>) {
  var handled = false
  val receiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.getStringExtra("action") == "LOCATION_RECEIVED") handled = true
    }
  }
  val broadcasts = LocalBroadcastManager.getInstance(app)
  broadcasts.registerReceiver(receiver, IntentFilter(".broadcast"))
  val locations = app.getSystemService(LocationManager::class.java)
  for (provider in locations.allProviders) {
    shadowOf(locations).simulateLocation(Location(provider).apply {
      latitude = (args[0] as Number).toDouble()
      longitude = (args[1] as Number).toDouble()
      speed = (args.getOrNull(2) as? Number)?.toFloat() ?: 0f
      accuracy = 10f
      time = System.currentTimeMillis()
      elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
  }
  val deadline = System.currentTimeMillis() + 5_000
  do idle(20) while (!handled && System.currentTimeMillis() < deadline)
  broadcasts.unregisterReceiver(receiver)
  if (!handled) out("fix not handled")
}

/** Verb `dialog BUTTON`: the user taps the button BUTTON of the dialog on the screen. */
fun Host.tapDialog(args: List<Any?>) {
  val dialog = ShadowDialog.getLatestDialog() as AlertDialog
  listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
    .mapNotNull { dialog.getButton(it) }.first { it.text == args[0] }.performClick()
  idle(0)
}

/** Verb `wifi BSSID SSID DBM MHZ`: one more Wi-Fi access point in the device's range (its next scan finds it). */
fun Host.addAccessPoint(args: List<Any?>) {
  val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
  wifi.setScanResults(app.getSystemService(WifiManager::class.java).scanResults.orEmpty() + WifiScanResultBuilder()
    .setBssid(args[0] as String).setSsid("\"${args[1]}\"").setRssi((args[2] as Number).toInt())
    .setFrequency((args[3] as Number).toInt()).setTimeSinceSeen(Duration.ZERO).build())
}

/** Verb `cell "MCCMNC" CI TAC DBM`: the device's SIM radio serves on that network with that LTE tower. */
fun Host.serveCell(args: List<Any?>) {
  shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
  val network = args[0] as String
  val cell = CellInfoLteBuilder.newBuilder().setRegistered(true).setTimeStampNanos(SystemClock.elapsedRealtimeNanos())
    .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc(network.take(3)).setMnc(network.drop(3))
      .setCi((args[1] as Number).toInt()).setTac((args[2] as Number).toInt()).build())
    .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp((args[3] as Number).toInt()).build()).build()
  val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
  telephony.setNetworkOperator(network)
  telephony.setAllCellInfo(listOf(cell))
  telephony.setCallbackCellInfos(listOf(cell))
}

/** Verb `later SECONDS`: that much time passes on the device's clocks; what falls due on the main looper runs. */
fun Host.later(args: List<Any?>) =
  shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds((args[0] as Number).toLong()))

private class LocationServerState(val server: LocationServer) {
  var shown = 0
  /** The sync outcomes the app's location service reported (its local broadcasts). */
  var outcomes = 0
}

private val locationServers = WeakHashMap<Host, LocationServerState>()

/**
 * Verb `locationServer [TOKEN]`: the stand-in location server (stubs/servers), started on the first
 * call; later lines name its url as `$locationServer`. With TOKEN it takes only `Bearer TOKEN`
 * from then on: a token sent before goes stale.
 */
fun Host.locationServer(args: List<Any?>) {
  val server = locationServers.getOrPut(this) {
    LocationServerState(LocationServer()).also { state ->
      LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          if (intent.getStringExtra("action") in listOf("LOCATIONS_SENT", "AUTH_TOKEN_EXPIRED", "HTTP_REQUEST_FAILED")) state.outcomes++
        }
      }, IntentFilter(".broadcast"))
    }
  }.server
  server.token = args.firstOrNull()?.toString()
  vars["locationServer"] = server.url
  out("locationServer ${server.url} takes ${server.token?.let { "Bearer $it" } ?: "any Authorization"}")
}

/**
 * Verb `received`: the requests the location server answered since the last look (waiting up to
 * 5 s for one, and for the app to take the answers), as `received <status> <Authorization>` and
 * each location it kept.
 */
fun Host.printReceived() {
  val state = locationServers[this] ?: error("no locationServer")
  val deadline = System.currentTimeMillis() + 5_000
  while (state.server.requests.size == state.shown && System.currentTimeMillis() < deadline) idle(20)
  while (state.outcomes < state.server.requests.size && System.currentTimeMillis() < deadline) idle(20)
  if (state.server.requests.size == state.shown) out("received nothing")
  while (state.shown < state.server.requests.size) {
    val request = state.server.requests[state.shown++]
    out("received ${request.status} ${request.authorization}")
    request.locations.forEach { out("  $it") }
  }
  idle(0)
}

/**
 * Verb `boot`: the device restarts: the app's services and notifications are gone, then the
 * system broadcasts BOOT_COMPLETED to the app's receivers (`services` runs what they start).
 */
fun Host.boot() {
  systemServices[this]?.running?.run { values.forEach { it.destroy() }; clear() }
  app.getSystemService(NotificationManager::class.java).cancelAll()
  app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
  idle(0)
}

/**
 * Verb `home`: the user leaves the app for the home screen: the activity pauses and stops, and the
 * app's process is no longer in the foreground (ActivityManager); JS keeps running.
 */
fun Host.home() {
  InstrumentationRegistry.getInstrumentation().run {
    callActivityOnPause(activity)
    callActivityOnStop(activity)
  }
  shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
    ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
      .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
  idle(0)
}
