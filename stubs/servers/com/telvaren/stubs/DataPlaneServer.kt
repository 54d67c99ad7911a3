package com.telvaren.stubs

import android.util.Base64
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * STAND-IN for the analytics data plane (Analytics' client sends to it), which can't be had here:
 * on 127.0.0.1 at a free port it takes `POST /v1/identify` and `POST /v1/track` JSON messages and
 * keeps each, with the write key of its Basic auth header, until [take]n.
 */
class DataPlaneServer : AutoCloseable {
  /** A message as received: its JSON and the write key it was sent with. */
  data class Received(val writeKey: String, val message: JSONObject)

  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  private val received = LinkedBlockingQueue<Received>()
  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/v1/") { exchange ->
      val type = exchange.requestURI.path.removePrefix("/v1/")
      val message = JSONObject(exchange.requestBody.readBytes().decodeToString())
      val status = if (exchange.requestMethod == "POST" && type in listOf("identify", "track") && message.optString("type") == type) {
        val auth = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Basic ")
        received += Received(String(Base64.decode(auth, Base64.NO_WRAP)).substringBefore(':'), message)
        200
      } else 400
      exchange.sendResponseHeaders(status, -1)
      exchange.close()
    }
    server.start()
  }

  /** The messages received since the last take, once none has come for [quietMs]. */
  fun take(quietMs: Long): List<Received> =
    generateSequence { received.poll(quietMs, TimeUnit.MILLISECONDS) }.toList()

  override fun close() = server.stop(0)
}
