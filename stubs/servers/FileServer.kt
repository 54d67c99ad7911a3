// Stand-in for a web server that serves files (what FileLoader downloads): the JDK's HttpServer
// on 127.0.0.1, any free port. Serves the files under root by path and records each request.
package stubs.servers

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

class FileServer(private val root: File) : AutoCloseable {
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

  /** Each request's path and headers (names as sent by the client). */
  val requests: MutableList<Pair<String, Map<String, String>>> = Collections.synchronizedList(mutableListOf())

  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/") { exchange ->
      val path = exchange.requestURI.path
      requests += path to exchange.requestHeaders.mapValues { it.value.joinToString(",") }
      val file = File(root, path)
      if (file.isFile) {
        val body = file.readBytes()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
      } else {
        exchange.sendResponseHeaders(404, -1)
      }
      exchange.close()
    }
    server.start()
  }

  override fun close() = server.stop(0)
}
