package com.telvaren.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the location server the locator syncs to (LocationSyncer), which can't be had here.
 * On 127.0.0.1 at a free port, `POST /locations` takes a JSON array of locations: with the
 * Authorization header its [token] setting expects (`Bearer <token>`; any header while the
 * setting is null) it keeps them and answers 200; else it keeps nothing and answers 401. Each
 * answer has the body `{}`. Each request is recorded with its answer and the client's port (one
 * port a connection).
 */
class LocationServer : AutoCloseable {
  data class Request(val authorization: String?, val locations: List<JSONObject>, val status: Int, val clientPort: Int)

  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

  /** The token a request's Authorization must carry; another one is stale. */
  @Volatile var token: String? = null

  val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())

  /** The locations kept, in the order received. */
  val received: List<JSONObject> get() = synchronized(requests) { requests.flatMap { it.locations } }

  val url: String get() = "http://127.0.0.1:${server.address.port}/locations"

  init {
    server.createContext("/locations") { exchange ->
      val authorization = exchange.requestHeaders.getFirst("Authorization")
      val body = JSONArray(exchange.requestBody.reader().readText())
      val status = if (token == null || authorization == "Bearer $token") 200 else 401
      val kept = if (status == 200) List(body.length()) { body.getJSONObject(it) } else emptyList()
      requests += Request(authorization, kept, status, exchange.remoteAddress.port)
      val answer = "{}".toByteArray()
      exchange.sendResponseHeaders(status, answer.size.toLong())
      exchange.responseBody.write(answer)
      exchange.close()
    }
    server.start()
  }

  override fun close() = server.stop(0)
}
