package com.telvaren.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Stand-in for the bundle update server (WelsaRiaModuleNative asks it), which can't be had here.
 * On 127.0.0.1 at a free port it holds one bundle zip: `GET /welsaria/v1/update/{application}`
 * answers `{"bundle_full": "<url of the zip>"}` when the zip's bundle (the highest
 * `<version>_<build>.bundle` in it) is newer than the Client-Ver header, else 403;
 * `GET /bundle.zip` serves the zip. Each update request is logged with its Client-Ver.
 */
class UpdateServer(private val log: (String) -> Unit = {}) : AutoCloseable {
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  @Volatile private var zip = ByteArray(0)
  @Volatile var version = "0"
    private set
  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/welsaria/v1/update/") { exchange ->
      val clientVersion = exchange.requestHeaders.getFirst("Client-Ver") ?: "0"
      val newer = compare(version, clientVersion) > 0
      log("updateServer asked by ${exchange.requestHeaders.getFirst("User-Agent")}: Client-Ver $clientVersion, holds $version: ${if (newer) 200 else 403}")
      if (newer) answer(exchange, 200, """{"bundle_full": "$url/bundle.zip"}""".toByteArray(), "application/json")
      else answer(exchange, 403, ByteArray(0), "text/plain")
    }
    server.createContext("/bundle.zip") { answer(it, 200, zip, "application/zip") }
    server.start()
  }

  /** Holds [zip]: its version is that of the highest `<version>_<build>.bundle` in it. */
  fun hold(zip: ByteArray) {
    val names = ZipInputStream(zip.inputStream()).use { input ->
      generateSequence { input.nextEntry }.map { it.name.substringAfterLast('/') }.toList()
    }
    version = names.filter { it.endsWith(".bundle") }.map { it.substringBefore('_') }
      .maxWithOrNull(::compare) ?: "0"
    this.zip = zip
  }

  override fun close() = server.stop(0)

  private fun answer(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
    exchange.responseHeaders.add("Content-Type", type)
    exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    exchange.responseBody.use { it.write(body) }
  }

  companion object {
    /** Dotted versions, number by number (a missing number is 0). */
    fun compare(a: String, b: String): Int {
      val x = a.split('.').map { it.toIntOrNull() ?: 0 }
      val y = b.split('.').map { it.toIntOrNull() ?: 0 }
      for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
        if (d != 0) return d
      }
      return 0
    }

    /** A zip holding [names] (a folder entry before each file in a folder); each file's text names it. */
    fun bundleZip(names: List<String>): ByteArray = ByteArrayOutputStream().also { bytes ->
      ZipOutputStream(bytes).use { zip ->
        val folders = mutableSetOf<String>()
        names.forEach { name ->
          name.substringBeforeLast('/', "").takeIf { it.isNotEmpty() && folders.add(it) }
            ?.let { zip.putNextEntry(ZipEntry("$it/")); zip.closeEntry() }
          zip.putNextEntry(ZipEntry(name))
          zip.write("// $name\n".toByteArray())
          zip.closeEntry()
        }
      }
    }.toByteArray()

    /** A zip file a run made, or a zip of the given names. */
    fun zipOf(args: List<String>): ByteArray =
      if (args.size == 1 && args[0].endsWith(".zip")) File(args[0]).readBytes() else bundleZip(args)
  }
}
