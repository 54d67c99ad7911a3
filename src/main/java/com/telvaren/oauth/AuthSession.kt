package com.telvaren.oauth

import com.telvaren.oauth.storage.AuthStateStore
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService

/**
 * The signed-in state shared by JS (AuthModule) and native callers (AuthProvider): AppAuth's
 * AuthState, kept in an AuthStateStore, refreshed through the AuthorizationService.
 */
object AuthSession {
  private lateinit var store: AuthStateStore
  internal lateinit var service: AuthorizationService
  internal var state = AuthState()
    private set

  fun setup(store: AuthStateStore, service: AuthorizationService) {
    this.store = store
    this.service = service
    state = store.read()
  }

  /** Replaces the state (after a sign-in or sign-out) and keeps it. */
  internal fun save(newState: AuthState) {
    state = newState
    store.write(newState)
  }

  fun isAuthorized(): Boolean = state.isAuthorized

  /** The access token while it is current; null once it is due for a refresh. */
  fun getAccessToken(): String? = if (state.needsTokenRefresh) null else state.accessToken

  /** Milliseconds since the epoch, as a Double: React Native carries no Long. */
  fun accessTokenExpirationTime(): Double? = state.accessTokenExpirationTime?.toDouble()

  /** Refreshes in the background; the new tokens are kept. */
  fun refreshTokenSilent() {
    refresh {}
  }

  suspend fun refreshToken(): String? = suspendCancellableCoroutine { cont ->
    refresh { error -> if (error == null) cont.resume(state.accessToken) else cont.resumeWithException(error) }
  }

  private fun refresh(done: (Exception?) -> Unit) {
    val current = state
    val request = try {
      current.createTokenRefreshRequest()
    } catch (e: IllegalStateException) { // no refresh token: not signed in
      return done(e)
    }
    service.performTokenRequest(request) { response, error ->
      current.update(response, error)
      if (current === state) store.write(current)
      done(error)
    }
  }
}
