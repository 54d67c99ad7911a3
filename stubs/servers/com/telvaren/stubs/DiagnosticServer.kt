package com.telvaren.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * STAND-IN for the diagnostics server (DiagnosticRunner asks it), which can't be had here: on
 * 127.0.0.1 at a free port it answers the three requests from what it is [given]:
 *
 *   GET /diagnostic/v1/time          its time: `currentTime` (else now)
 *   GET /diagnostic/v1/app-version   the latest app: `major`, `changelog`, `importance`, `downloadUrl`
 *   GET /diagnostic/v1/self-service  `status`
 *
 * An answer it was not given is 404. Given a `token`, it answers 401 to a request without that
 * Bearer token. Each request is logged.
 */
class DiagnosticServer : AutoCloseable {
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  val given = ConcurrentHashMap<String, Any>()
  @Volatile var log: (String) -> Unit = {}
  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/diagnostic/v1/") { exchange ->
      val path = exchange.requestURI.path
      fun answer(vararg keys: String) = JSONObject(given.filterKeys { it in keys }).takeIf { it.length() > 0 }
      val body = when (path.removePrefix("/diagnostic/v1/")) {
        "time" -> resource("diagnostic", JSONObject().put("currentTime", given["currentTime"] ?: Instant.now().toString()))
        "app-version" -> answer("major", "changelog", "importance", "downloadUrl")?.let { resource("appVersion", it) }
        "self-service" -> answer("status")
        else -> null
      }
      val token = given["token"]
      val status = when {
        token != null && exchange.requestHeaders.getFirst("Authorization") != "Bearer $token" -> 401
        body == null -> 404
        else -> 200
      }
      log("diagnosticServer GET $path $status")
      val bytes = if (status == 200) body.toString().toByteArray() else ByteArray(0)
      exchange.responseHeaders.add("Content-Type", "application/json")
      exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
  }

  /** A JSON:API answer: `{"data": {"id": "1", "type": ..., "attributes": ...}}`. */
  private fun resource(type: String, attributes: JSONObject) =
    JSONObject().put("data", JSONObject().put("id", "1").put("type", type).put("attributes", attributes))

  override fun close() = server.stop(0)
}
