/*
 * Runs the Auth module's OAuth flows against a local OAuth server, whose recorded grant types show
 * how many code exchanges and refreshes took place. Calls that need the browser start with no
 * wait; Browser.follow completes the redirect, and await polls the main looper until the expected
 * output line appears. signIn configures the server URL and logs in this way. The tests cover the
 * token and expiry after login, logout, rejections before sign-in, two concurrent refreshes, and
 * native callers going through AuthProvider.
 */
package com.telvaren.auth

import com.telvaren.app.example.Browser
import com.telvaren.app.example.Host
import com.telvaren.core.auth.AuthProvider
import com.telvaren.stubs.OAuthServer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthModuleTest {
  private val lines = mutableListOf<String>()
  private val host by lazy { Host(out = { lines += it }).start() }
  /**
   * A var, so a test can close the server and start one with another token lifetime.
   */
  private var server = OAuthServer()

  @After
  fun stop() = server.close()

  private fun call(method: String) = host.call("Auth", method, emptyList())

  /** Lets the main looper run until [line] is printed. */
  private fun await(line: String) {
    // Up to 250 rounds of 20 ms, about 5 s of looper time; on timeout the assert shows the last
    // line printed.
    repeat(250) { if (line in lines) return; host.idle(20) }
    assertEquals(line, lines.last())
  }

  /** A JS call that waits for the browser: the browser follows it, then it resolves true. */
  private fun inBrowser(method: String) {
    lines.clear()
    host.call("Auth", method, emptyList(), 0)
    Browser.follow(host)
    await("resolve true")
  }

  private fun signIn() {
    host.run("Auth.configure {\"oauthUrl\": \"${server.url}\"}")
    inBrowser("login")
  }

  @Test
  fun loginGivesTheServersTokenAndItsExpiry() {
    signIn()
    assertEquals("resolve true", call("getIsAuthorized"))
    assertEquals("resolve \"access-1\"", call("getAccessToken"))
    val expiry = call("getAccessTokenExpirationTime")!!.removePrefix("resolve ").toDouble()
    // 3_600_000 ms is the server's one-hour lifetime from now; a minute of slack absorbs the time
    // the test takes.
    assertEquals(System.currentTimeMillis() + 3_600_000.0, expiry, 60_000.0)
    assertEquals("resolve true", host.call("Auth", "login", emptyList(), 0)) // signed in: no browser
    assertEquals(listOf("authorization_code"), server.grants)
  }

  @Test
  fun logoutEndsTheSession() {
    signIn()
    inBrowser("logout")
    assertEquals("resolve false", call("getIsAuthorized"))
  }

  @Test
  fun tokensNeedASignInAndConcurrentRefreshesShareOne() {
    server.close()
    server = OAuthServer(expiresIn = 30) // within AppAuth's 60 s margin: due for a refresh at once
    assertEquals("reject error Not authorized", call("getAccessToken"))
    assertEquals("reject error Not authorized", call("getAccessTokenExpirationTime"))
    assertEquals("reject error No refresh token available for refresh request", call("refreshToken"))
    signIn()
    server.expiresIn = 3600
    assertEquals("resolve \"access-2\"", call("getAccessToken")) // not current: refreshed
    lines.clear()
    repeat(2) { host.call("Auth", "refreshToken", emptyList(), 0) }
    // Keeps idling until two resolve lines are seen, for at most 250 rounds.
    repeat(250) { if (lines.count { it.startsWith("resolve") } < 2) host.idle(20) }
    assertEquals(listOf("resolve \"access-3\"", "resolve \"access-3\""), lines.filter { it.startsWith("resolve") })
    // The two concurrent refreshes add only one refresh_token grant after the one that gave
    // access-2, and both resolve with access-3.
    assertEquals(listOf("authorization_code", "refresh_token", "refresh_token"), server.grants)
  }

  @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
  @Test
  fun nativeCallersRefreshTheSameSession() {
    signIn()
    val provider = host.modules.getValue("Auth") as AuthProvider
    // refreshToken runs on a background dispatcher, so this thread stays free to drive the main
    // looper below.
    val refresh = GlobalScope.async(Dispatchers.Default) { provider.refreshToken() }
    repeat(250) { if (!refresh.isCompleted) host.idle(20) }
    assertEquals("access-2", refresh.getCompleted())
    provider.refreshTokenSilent()
    // Idles until the silent refresh has replaced access-2.
    repeat(250) { if (provider.getAccessToken() == "access-2") host.idle(20) }
    // The script side sees the token from the native refresh, so both use one session.
    assertEquals("resolve \"access-3\"", call("getAccessToken"))
  }
}
