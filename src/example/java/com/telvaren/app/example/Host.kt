package com.telvaren.app.example

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.shell.MainReactPackage
import com.telvaren.app.MainActivity
import com.telvaren.app.MainApplication
import com.telvaren.stubs.UpdateServer
import com.telvaren.stubs.OAuthServer
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import stubs.servers.FileServer

/**
 * The host's part of React Native, for the example and the tests, under Robolectric: it takes
 * the app Robolectric booted from its manifest, starts MainActivity, creates the modules of
 * MainApplication's packages with a [RecordingReactContext], and runs JS-like calls on them:
 *
 *   Module.method ARG...   ARGs are JSON values; a Promise or Callback is added where the
 *                          method takes one. Prints `resolve <json>`, `reject <code> <message>`,
 *                          `callback <json>`, and `event <name> <json>` for what is emitted.
 *   verb ARG...            the system's or another program's part (see [verbs]).
 */
class Host(val out: (String) -> Unit = ::println) {
  val app = RuntimeEnvironment.getApplication() as MainApplication
  /** The React context of this start (a cold start makes a new one). */
  var context = newContext()
  fun newContext() = RecordingReactContext(app) { call ->
    if (call.method == "emit") out("event ${call.args[0]} ${json(call.args.getOrNull(1))}")
  }
  lateinit var activity: MainActivity
  lateinit var packages: List<ReactPackage>
  val modules = linkedMapOf<String, NativeModule>()

  /** Verbs of the calls file: what the system or another program does. */
  val verbs = linkedMapOf<String, (List<Any?>) -> Unit>(
    "wait" to { args -> idle(((args.firstOrNull() as? Number)?.toLong()) ?: 0L) },
    "download" to { args -> completeDownloads(((args.firstOrNull() as? Number)?.toLong()) ?: 0L) },
    "updateServer" to { args -> holdUpdate(args) },
    "coldStart" to { _ -> coldStart() },
    "photo" to { args -> takePhoto(args) },
    // the app launched with these launch arguments (values as strings, objects as JSON text):
    // JS reads the constants again
    "launchArgs" to { args ->
      val extras = android.os.Bundle()
      (args[0] as ReadableMap).toHashMap().forEach { (k, v) -> extras.putString(k, if (v is Map<*, *> || v is ReadableMap) json(v) else v.toString()) }
      activity.intent = android.content.Intent(activity.intent).putExtra("launchArgs", extras)
      printConstants()
    },
    // the battery's state as the system broadcasts it: battery LEVEL CHARGING
    "battery" to { args ->
      app.sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
        .putExtra(android.os.BatteryManager.EXTRA_LEVEL, (args[0] as Number).toInt())
        .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
        .putExtra(android.os.BatteryManager.EXTRA_STATUS, if (args[1] == true) 2 else 3))
    },
    // another app installed: install PACKAGE
    "install" to { args ->
      shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
        packageName = args[0] as String
        applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = args[0] as String }
      })
    },
    // sign-in: a stand-in server that Auth is configured for; the browser that follows the request
    "oauthServer" to { _ -> run("Auth.configure {\"oauthUrl\": \"${OAuthServer().url}\"}") },
    "browser" to { _ -> Browser.follow(this) },
    // "Module.method"...: each called at once, without waiting for the one before to settle
    // the headless JS tasks the app handed to the host since the last look (HeadlessTasks.kt)
    "headless" to { _ -> printHeadlessTasks() },
    "dataPlane" to { _ -> lookAtDataPlane() },
    "diagnosticServer" to { args -> giveDiagnostics(args) },
    "startDiagnostics" to { args -> startDiagnostics(args) },
    "alarm" to { _ -> fireAlarm() },
    "systemBroadcast" to { args -> systemBroadcast(args) },
    "runWorker" to { args -> runWorker(args) },
    // location tracking (LocatorVerbs.kt): the system's services, a location fix, the radios, time passing
    "services" to { _ -> runServices() },
    "fix" to { args -> deliverFix(args) },
    "wifi" to { args -> addAccessPoint(args) },
    "cell" to { args -> serveCell(args) },
    "later" to { args -> later(args) },
    "dialog" to { args -> tapDialog(args) },
    "locationServer" to { args -> locationServer(args) },
    "received" to { _ -> printReceived() },
    "boot" to { _ -> boot() },
    "home" to { _ -> home() },
    "together" to { args -> args.forEach { m -> call("$m".substringBefore('.'), "$m".substringAfter('.'), emptyList(), 0) } },
    // speaker [N]: the user first sets the alarm stream's volume to N (the volume keys)
    "speaker" to { args ->
      (args.firstOrNull() as? Number)?.let {
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_ALARM, it.toInt(), 0)
      }
      out("speaker ${speaker()}")
    },
    // file-server DIR: a web server serves the files under DIR at $files (stubs/servers)
    "file-server" to { args ->
      vars["files"] = FileServer(java.io.File(args[0] as String)).url
      out("file-server ${vars["files"]} serves ${args[0]}")
    },
    // terminal: the payment terminal app (LifePay) is installed and answers the activity started
    // for it, if any, as when its user cancels
    // notifications: the channels and notifications posted (NotificationVerbs.kt); tap TAG [coldStart]; permission grant|deny
    "notifications" to { _ -> printNotifications() },
    "tap" to { args -> tapNotification(args[0], args.getOrNull(1) == "coldStart") },
    "permission" to { args -> answerPermission(args[0]) },
    "background" to { _ -> toBackground() },
    // push {message}: FCM delivers a message (PushVerbs.kt); token TOKEN: FCM hands a new token
    "push" to { args -> deliverPush(args[0] as ReadableMap) },
    "token" to { args -> newToken(args[0] as String) },
    // the survey part's host app (SurveyVerbs.kt)
    "survey-server" to { args -> surveyServer(args) },
    "survey-init" to { _ -> surveyInit() },
    "survey-start" to { args -> surveyStart(args) },
    "survey-tap" to { args -> surveyTap(args) },
    "survey-type" to { args -> surveyType(args) },
    "survey-slide" to { args -> surveySlide(args) },
    "survey-recreate" to { _ -> surveyRecreate() },
    "survey-finish" to { _ -> surveyFinish() },
    "survey-screen" to { _ -> surveyScreen() },
    "survey-gallery" to { args -> surveyGallery(args) },
    "survey-press" to { args -> surveyPress(args) },
    "survey-pick" to { args -> surveyPick(args) },
    "survey-shots" to { _ -> surveyShots() },
    "survey-smile" to { args -> surveySmile(args) },
    "terminal" to { _ ->
      installTerminal()
      shadowOf(activity).nextStartedActivityForResult?.let {
        context.onActivityResult(activity, it.requestCode, Activity.RESULT_CANCELED, null)
      }
    }
  )
  val updateServer by lazy { UpdateServer(out) }

  /** Values the calls file names as `$name` (set by verbs). */
  val vars = linkedMapOf<String, String>()

  /**
   * The system's DownloadManager (Robolectric holds the requests): fetches every pending request's
   * URL with its headers into its destination, then broadcasts its completion.
   */
  private var terminalInstalled = false

  private fun installTerminal() {
    if (terminalInstalled) return
    terminalInstalled = true
    val terminal = ComponentName("example.terminal", "example.terminal.PaymentActivity")
    val packages = shadowOf(app.packageManager)
    packages.addActivityIfNotPresent(terminal)
    listOf(
      "ru.lifepay.checkout.payment_terminal.transaction.pay",
      "ru.lifepay.checkout.auth.activate_workplace",
      "ru.lifepay.checkout.auth.get_workplace_activation_status"
    ).forEach { packages.addIntentFilterForActivity(terminal, IntentFilter(it).apply { addCategory(Intent.CATEGORY_DEFAULT) }) }
  }

  /** The speaker: Robolectric's MediaPlayers, each playing its sound file for as long as it lasts. */
  val players = mutableListOf<MediaPlayer>()

  /** The sound files playing, and the alarm stream's volume. */
  fun speaker(): String {
    val playing = players.map { shadowOf(it) }.filter { it.state == ShadowMediaPlayer.State.STARTED }
      .joinToString { soundFile(it.dataSource).name }
    val audio = app.getSystemService(AudioManager::class.java)
    return "${playing.ifEmpty { "silent" }}, alarm volume " +
      "${audio.getStreamVolume(AudioManager.STREAM_ALARM)} of ${audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)}"
  }

  private fun soundFile(source: Any) =
    java.io.File(ReflectionHelpers.getField<String>(source, "dataSource").removePrefix("file://"))

  fun start(intent: Intent? = null): Host {
    startProcess()
    Browser.install(app)
    ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    ShadowMediaPlayer.setMediaInfoProvider { source ->
      val format = javax.sound.sampled.AudioSystem.getAudioFileFormat(soundFile(source))
      ShadowMediaPlayer.MediaInfo((format.frameLength * 1000 / format.format.frameRate).toInt(), 0)
    }
    // the React instance's context (set below) comes once the modules are created
    ShadowReactRuntime.ShadowReactInstanceManager.currentReactContext = null
    activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    // what ReactInstanceManager asks for (getPackages() is protected: the host's own call)
    val getPackages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    packages = getPackages.invoke(app.reactNativeHost) as List<ReactPackage>
    // React Native's own package (MainReactPackage) is the host's: the app's packages are shown
    packages.filterNot { it is MainReactPackage }.flatMap { it.createNativeModules(context) }
      .forEach { modules[it.name] = it }
    modules.values.forEach { it.initialize() }
    context.onHostResume(activity)
    // the React instance's context, as the app's receivers and services reach it through the host
    ShadowReactRuntime.ShadowReactInstanceManager.currentReactContext = context
    idle(0)
    printConstants()
    return this
  }

  fun printConstants() = modules.forEach { (name, module) -> out("module $name ${json(constants(module))}") }

  fun constants(module: NativeModule): Map<String, Any?> = (module as? BaseJavaModule)?.constants ?: emptyMap()

  /** Runs every line of a calls file. */
  fun runAll(lines: List<String>) = lines.forEach { run(it) }

  fun run(line: String) {
    val text = vars.entries.fold(line.trim()) { t, (name, value) -> t.replace("$$name", value) }
    if (text.isEmpty() || text.startsWith("#")) return
    out("> $text")
    val head = text.substringBefore(' ')
    val args = parseArgs(text.substring(head.length))
    try {
      if ('.' !in head) {
        (verbs[head] ?: error("unknown verb $head")).invoke(args)
      } else {
        call(head.substringBefore('.'), head.substringAfter('.'), args)
      }
    } catch (e: Throwable) {
      val cause = if (e is java.lang.reflect.InvocationTargetException) e.targetException else e
      out("error ${cause.javaClass.simpleName}: ${cause.message}")
    }
  }

  /** Calls a @ReactMethod; returns what it settled with, or null for a method without a Promise. */
  fun call(moduleName: String, methodName: String, args: List<Any?>, timeoutMs: Long = 10_000): String? {
    val module = modules[moduleName] ?: error("no module $moduleName")
    val method = generateSequence<Class<*>>(module.javaClass) { it.superclass }
      .flatMap { it.declaredMethods.asSequence() }
      .firstOrNull { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
      ?: error("no @ReactMethod $moduleName.$methodName")
    method.isAccessible = true
    var settled: String? = null
    // every reject comes here; PromiseImpl's own builds a WritableNativeMap (native only)
    val promise: Promise = object : PromiseImpl({ a -> settled = "resolve ${json(a.getOrNull(0))}"; out(settled!!) }, null) {
      override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
        settled = "reject ${code ?: "EUNSPECIFIED"} ${message ?: throwable?.message}"; out(settled!!)
      }
    }
    val callback = Callback { a -> out("callback ${json(a.toList())}") }
    val given = args.iterator()
    val params = method.parameterTypes.map { type ->
      when {
        type == Promise::class.java -> promise
        type == Callback::class.java -> callback
        else -> convert(if (given.hasNext()) given.next() else null, type)
      }
    }
    method.invoke(module, *params.toTypedArray())
    val deadline = System.currentTimeMillis() + timeoutMs
    val awaits = method.parameterTypes.contains(Promise::class.java)
    do idle(0) while (awaits && settled == null && System.currentTimeMillis() < deadline && pause())
    if (awaits && settled == null) out("pending")
    return settled
  }

  private fun pause(): Boolean { Thread.sleep(20); return true }

  /** Runs what is due on the main looper, then lets [ms] pass. */
  fun idle(ms: Long) {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    var left = ms
    while (left > 0) { Thread.sleep(minOf(left, 50)); left -= 50; looper.idle() }
  }

  private fun convert(value: Any?, type: Class<*>): Any? = when (type) {
    Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as Number?)?.toInt() ?: if (type.isPrimitive) 0 else null
    Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as Number?)?.toDouble() ?: if (type.isPrimitive) 0.0 else null
    Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as Number?)?.toFloat() ?: if (type.isPrimitive) 0f else null
    Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as Number?)?.toLong() ?: if (type.isPrimitive) 0L else null
    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as Boolean? ?: if (type.isPrimitive) false else null
    else -> value
  }

  companion object {
    /** JSON values, one after another, as React Native hands them over. */
    fun parseArgs(text: String): List<Any?> {
      val tokener = JSONTokener(text)
      val values = mutableListOf<Any?>()
      while (tokener.more() && tokener.nextClean() != 0.toChar()) {
        tokener.back()
        values += fromJson(tokener.nextValue())
      }
      return values
    }

    fun fromJson(value: Any?): Any? = when (value) {
      JSONObject.NULL, null -> null
      is JSONObject -> JavaOnlyMap().also { map ->
        value.keys().forEach { key ->
          when (val v = fromJson(value.get(key))) {
            null -> map.putNull(key)
            is Boolean -> map.putBoolean(key, v)
            is Double -> map.putDouble(key, v)
            is String -> map.putString(key, v)
            is ReadableMap -> map.putMap(key, v)
            is ReadableArray -> map.putArray(key, v)
          }
        }
      }
      is JSONArray -> JavaOnlyArray().also { array ->
        for (i in 0 until value.length()) {
          when (val v = fromJson(value.get(i))) {
            null -> array.pushNull()
            is Boolean -> array.pushBoolean(v)
            is Double -> array.pushDouble(v)
            is String -> array.pushString(v)
            is ReadableMap -> array.pushMap(v)
            is ReadableArray -> array.pushArray(v)
          }
        }
      }
      is Number -> value.toDouble()
      else -> value
    }

    /** A value the code hands to JS, as JSON text. */
    fun json(value: Any?): String = JSONArray().put(toJson(value)).toString().removeSurrounding("[", "]")

    private fun toJson(value: Any?): Any? = when (value) {
      null -> JSONObject.NULL
      is ReadableMap -> toJson(value.toHashMap())
      is ReadableArray -> toJson(value.toArrayList())
      is Map<*, *> -> JSONObject().also { o -> value.forEach { (k, v) -> o.put(k.toString(), toJson(v)) } }
      is Iterable<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it)) } }
      is Array<*> -> toJson(value.toList())
      is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 1e15) value.toLong() else value
      is Number, is Boolean, is String -> value
      else -> value.toString()
    }
  }
}
