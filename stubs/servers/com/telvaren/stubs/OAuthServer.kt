package com.telvaren.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * STAND-IN (test scope) for the sign-in server, which is not rebuilt: a plain OpenID Connect
 * server on 127.0.0.1. It grants what it is asked and checks nothing more (no client, code,
 * PKCE or token checks). AppAuth talks HTTPS only, so it serves HTTPS with a throw-away
 * self-signed certificate for 127.0.0.1 (made by the JDK's keytool), which it makes this JVM
 * trust.
 *
 *   GET  /.well-known/openid-configuration   discovery
 *   GET  /authorize      302 to redirect_uri with a new code and the given state
 *   POST /token          authorization_code and refresh_token grants: each issues a new access
 *                        token (and refresh token) that expires in [expiresIn] seconds
 *   GET  /end-session    302 to post_logout_redirect_uri with the given state
 */
class OAuthServer(var expiresIn: Long = 3600) : AutoCloseable {
  private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
  val url: String get() = "https://127.0.0.1:${server.address.port}"

  /** The grant type of every token issued, in order. */
  val grants = CopyOnWriteArrayList<String>()
  private var codes = 0

  init {
    server.httpsConfigurator = HttpsConfigurator(tls)
    server.createContext("/.well-known/openid-configuration") { ex ->
      reply(ex, 200, JSONObject()
        .put("issuer", url)
        .put("authorization_endpoint", "$url/authorize")
        .put("token_endpoint", "$url/token")
        .put("end_session_endpoint", "$url/end-session")
        .put("jwks_uri", "$url/jwks")
        .put("response_types_supported", JSONArray().put("code"))
        .put("subject_types_supported", JSONArray().put("public"))
        .put("id_token_signing_alg_values_supported", JSONArray().put("RS256")).toString())
    }
    server.createContext("/authorize") { ex ->
      val q = form(ex.requestURI.rawQuery)
      redirect(ex, q["redirect_uri"], "code" to "code-${++codes}", "state" to q["state"])
    }
    server.createContext("/token") { ex ->
      val grant = form(ex.requestBody.readBytes().decodeToString())["grant_type"] ?: ""
      grants += grant
      val n = grants.size
      reply(ex, 200, JSONObject()
        .put("access_token", "access-$n")
        .put("token_type", "Bearer")
        .put("expires_in", expiresIn)
        .put("refresh_token", "refresh-$n").toString())
    }
    server.createContext("/end-session") { ex ->
      val q = form(ex.requestURI.rawQuery)
      redirect(ex, q["post_logout_redirect_uri"], "state" to q["state"])
    }
    server.start()
  }

  override fun close() = server.stop(0)

  private fun form(text: String?): Map<String, String> =
    text.orEmpty().split('&').filter { '=' in it }.associate {
      URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

  private fun redirect(ex: HttpExchange, to: String?, vararg params: Pair<String, String?>) {
    val query = params.filter { it.second != null }
      .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    ex.responseHeaders.add("Location", "$to?$query")
    reply(ex, 302, "")
  }

  private fun reply(ex: HttpExchange, status: Int, body: String) {
    val bytes = body.toByteArray()
    ex.responseHeaders.add("Content-Type", "application/json")
    ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    ex.responseBody.use { it.write(bytes) }
  }

  private companion object {
    /** A key pair for 127.0.0.1 made once, trusted by this JVM's HTTPS connections. */
    val tls: SSLContext by lazy {
      val file = File.createTempFile("oauth-stand-in", ".p12").apply { delete(); deleteOnExit() }
      val pass = "stand-in"
      val keytool = File(System.getProperty("java.home"), "bin/keytool").path
      val done = ProcessBuilder(keytool, "-genkeypair", "-keystore", file.path, "-storetype", "PKCS12",
        "-storepass", pass, "-alias", "stand-in", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
        "-ext", "san=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start()
      check(done.waitFor() == 0) { done.inputStream.readBytes().decodeToString() }
      val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, pass.toCharArray()) } }
      val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass.toCharArray()) }
      val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
      SSLContext.getInstance("TLS").apply {
        init(kmf.keyManagers, tmf.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
      }
    }
  }
}
