/*
 * Bridges OAuth sign-in to React Native as the module named "Auth", and also serves native callers
 * through AuthProvider. initialize hands a state store and an AppAuth AuthorizationService to
 * AuthSession, which every other method then reads or delegates to. The promise-based
 * getAccessToken falls back to a token refresh when the session is authorized but holds no token.
 * That refresh runs as one shared coroutine, so overlapping requests wait on the same result.
 */
package com.telvaren.auth.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.telvaren.oauth.AuthClient
import com.telvaren.oauth.AuthConfig
import com.telvaren.oauth.AuthSession
import com.telvaren.oauth.storage.AuthStateStore
import com.telvaren.core.auth.AuthProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService

class AuthModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), AuthProvider {

  /**
   * A var so that refreshToken(promise) can swap in a fresh Default-dispatcher scope once this one
   * is no longer active.
   */
  private var scope = CoroutineScope(Dispatchers.Default)

  private val authClient = AuthClient(reactContext)

  /**
   * The last refresh started; it is reused while still active and replaced once it has finished.
   */
  private var deferredRefresh: Deferred<String?>? = null

  override fun getName(): String {
    return "Auth"
  }

  override fun initialize() {
    val authStateStore = AuthStateStore(reactApplicationContext)
    val appAuthConfiguration = AppAuthConfiguration.Builder().build()
    val service = AuthorizationService(reactApplicationContext, appAuthConfiguration)

    AuthSession.setup(authStateStore, service)
  }

  @ReactMethod
  fun configure(config: ReadableMap) {
    // A missing or null oauthUrl leaves the current value untouched.
    config.getString("oauthUrl")?.let { AuthConfig.setOauthUrl(it) }
  }

  @ReactMethod
  private fun login(promise: Promise) {
    // An already authorized session resolves true without starting the authorize flow.
    if (AuthSession.isAuthorized()) {
      promise.resolve(true)
      return
    }

    authClient.authorize(
      onAuthorized = { promise.resolve(true) },
      onError = { error ->
        promise.reject("error", error)
      }
    )
  }

  @ReactMethod
  fun logout(promise: Promise) {
    authClient.logout {
      promise.resolve(true)
    }
  }

  @ReactMethod
  fun getIsAuthorized(promise: Promise) {
    promise.resolve(AuthSession.isAuthorized())
  }

  @ReactMethod
  fun getAccessToken(promise: Promise) {
    if (!AuthSession.isAuthorized()) {
      promise.reject("error", "Not authorized")
      return
    }

    val accessToken = AuthSession.getAccessToken()
    if (accessToken == null) {
      // The session is authorized but has no cached token, so the refresh path settles this
      // promise.
      refreshToken(promise)
      return
    }

    promise.resolve(accessToken)
  }

  @ReactMethod
  fun getAccessTokenExpirationTime(promise: Promise) {
    if (!AuthSession.isAuthorized()) {
      promise.reject("error", "Not authorized")
      return
    }

    promise.resolve(AuthSession.accessTokenExpirationTime())
  }

  override fun refreshTokenSilent() {
    AuthSession.refreshTokenSilent()
  }

  override fun getAccessToken(): String? {
    return AuthSession.getAccessToken()
  }

  override suspend fun refreshToken(): String? {
    return AuthSession.refreshToken()
  }

  @ReactMethod
  private fun refreshToken(promise: Promise) {
    // Reuse a running refresh so concurrent callers share one request
    if (deferredRefresh == null || deferredRefresh?.isActive == false) {
      if (!scope.isActive) {
        scope = CoroutineScope(Dispatchers.Default)
      }

      // Calls the suspending no-argument refreshToken, which delegates to AuthSession.
      deferredRefresh = scope.async(block = {
        refreshToken()
      })
    }

    // cause is non-null on failure or cancellation; on success the promise gets AuthSession's
    // current token, not the deferred's own value.
    deferredRefresh?.invokeOnCompletion { cause ->
      if (cause != null) {
        promise.reject("error", cause.message)
      } else {
        promise.resolve(AuthSession.getAccessToken())
      }
    }
  }
}
