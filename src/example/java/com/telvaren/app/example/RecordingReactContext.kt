package com.telvaren.app.example

import android.content.Context
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.reflect.Proxy

/**
 * The host's part: a ReactApplicationContext without a JS runtime. Every JS module
 * (RCTDeviceEventEmitter, ...) is a proxy that records its calls and hands each to [onCall].
 */
class RecordingReactContext(
  base: Context,
  private val onCall: (JsCall) -> Unit = {}
) : ReactApplicationContext(base) {
  data class JsCall(val module: Class<*>, val method: String, val args: List<Any?>)

  val jsCalls = mutableListOf<JsCall>()

  /** (eventName, data) of every emit(...) call. */
  val events: List<Pair<String, Any?>>
    get() = jsCalls.filter { it.method == "emit" && it.args.size == 2 }
      .map { it.args[0] as String to it.args[1] }

  override fun hasActiveReactInstance(): Boolean = true

  @Suppress("OVERRIDE_DEPRECATION")
  override fun hasActiveCatalystInstance(): Boolean = true

  override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
    jsInterface.cast(
      Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { proxy, method, args ->
        when (method.name) {
          "toString" -> "JS module ${jsInterface.name} (recorded)"
          "hashCode" -> System.identityHashCode(proxy)
          "equals" -> proxy === args?.get(0)
          else -> {
            val call = JsCall(jsInterface, method.name, args?.toList() ?: emptyList())
            synchronized(jsCalls) { jsCalls += call }
            onCall(call)
            null
          }
        }
      }
    )
}
