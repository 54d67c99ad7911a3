package com.telvaren.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Collections
import java.util.zip.CRC32
import java.util.zip.Deflater

/**
 * Stand-in for the survey server (the survey part's backend), which can't be had here. On
 * 127.0.0.1 at a free port: `GET /v{n}/mobile/campaigns/{appId}?uid=` answers the campaigns file it
 * holds (`$url` in it stands for this server's address, for image URLs); `POST .../visits`,
 * `.../answers?projectId=` and `.../screenshots` keep what is posted and answer as the SDK reads
 * it; `GET /images/{name}` serves a small PNG. [fail] makes the next posts answer an error status.
 */
class SurveyServer(private val log: (String) -> Unit = {}) : AutoCloseable {
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  @Volatile var campaigns = """{"data": []}"""
  /** What was posted: path (with its query) and body, in order. */
  val posts: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())
  private val failures = ArrayDeque<Int>()
  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/") { exchange ->
      val path = exchange.requestURI.path
      val query = exchange.requestURI.rawQuery?.let { "?$it" } ?: ""
      when {
        exchange.requestMethod == "GET" && "/mobile/campaigns/" in path -> {
          log("surveyServer GET $path$query")
          answer(exchange, 200, campaigns.replace("\$url", url).toByteArray(), "application/json")
        }
        exchange.requestMethod == "GET" && path.startsWith("/images/") -> answer(exchange, 200, png(), "image/png")
        exchange.requestMethod == "POST" -> {
          val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
          val status = synchronized(failures) { failures.removeFirstOrNull() }
          log("surveyServer POST $path$query ${status ?: 200} $body")
          if (status != null) {
            answer(exchange, status, """{"message": "error $status"}""".toByteArray(), "application/json")
          } else {
            posts += "$path$query" to body
            val reply = when {
              path.endsWith("/visits") -> """{"message": "visit ${posts.size}"}"""
              path.endsWith("/answers") -> """{"data": {"message": "answers ${posts.size}"}}"""
              else -> """{"status": "ok"}"""
            }
            answer(exchange, 200, reply.toByteArray(), "application/json")
          }
        }
        else -> answer(exchange, 404, ByteArray(0), "text/plain")
      }
    }
    server.start()
  }

  /** The next [times] posts answer [status]. */
  fun fail(status: Int, times: Int = 1) = synchronized(failures) { repeat(times) { failures.addLast(status) } }

  private fun answer(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
    exchange.responseHeaders.add("Content-Type", type)
    exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    exchange.close()
  }

  /** A 16x16 orange square, as PNG. */
  private fun png(): ByteArray {
    val raw = ByteArrayOutputStream()
    repeat(16) { raw.write(0); repeat(16) { raw.write(byteArrayOf(0xFF.toByte(), 0x98.toByte(), 0)) } }
    val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
    val idat = ByteArray(4096).let { it.copyOf(deflater.deflate(it)) }
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
      out.write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array())
      val typed = type.toByteArray() + data
      out.write(typed)
      out.write(java.nio.ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
    }
    chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(16).putInt(16).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", idat)
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
  }

  override fun close() = server.stop(0)
}
