package com.telvaren.oauth

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.ContextCompat
import com.telvaren.app.R
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.ResponseTypeValues

/**
 * Sign-in and sign-out in the browser (AppAuth): the server at AuthConfig's URL, the browser's
 * answer back through RedirectUriReceiverActivity and a broadcast to this client.
 */
class AuthClient(private val context: Context) {
  private val redirectUri = Uri.parse(context.getString(R.string.oauth_redirect_uri))

  fun authorize(onAuthorized: () -> Unit, onError: (Throwable) -> Unit) {
    val url = AuthConfig.issuerUrl ?: return onError(IllegalStateException("oauthUrl is not configured"))
    AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(url)) { config, error ->
      if (config == null) return@fetchFromIssuer onError(error!!)
      val request = AuthorizationRequest.Builder(
        config, context.getString(R.string.oauth_client_id), ResponseTypeValues.CODE, redirectUri
      ).setScope(context.getString(R.string.oauth_scopes)).build()
      val result = onResult { intent ->
        val response = AuthorizationResponse.fromIntent(intent)
          ?: return@onResult onError(AuthorizationException.fromIntent(intent)!!)
        AuthSession.service.performTokenRequest(response.createTokenExchangeRequest()) { token, tokenError ->
          if (token == null) return@performTokenRequest onError(tokenError!!)
          AuthSession.save(AuthState(response, null).apply { update(token, null) })
          onAuthorized()
        }
      }
      AuthSession.service.performAuthorizationRequest(request, result, result)
    }
  }

  /** Ends the session at the server (in the browser) where it has an end-session endpoint. */
  fun logout(onDone: () -> Unit) {
    val state = AuthSession.state
    val signOut = { AuthSession.save(AuthState()); onDone() }
    val config = state.authorizationServiceConfiguration
    if (config?.endSessionEndpoint == null) return signOut()
    val request = EndSessionRequest.Builder(config)
      .setIdTokenHint(state.idToken)
      .setPostLogoutRedirectUri(redirectUri)
      .build()
    AuthSession.service.performEndSessionRequest(request, onResult { signOut() })
  }

  /** A PendingIntent AppAuth completes with its result, handed once to [handle]. */
  private fun onResult(handle: (Intent) -> Unit): PendingIntent {
    val action = context.packageName + ACTION_RESULT
    ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
      override fun onReceive(receiverContext: Context, intent: Intent) {
        context.unregisterReceiver(this)
        handle(intent)
      }
    }, IntentFilter(action).apply { addDataScheme(redirectUri.scheme) }, ContextCompat.RECEIVER_NOT_EXPORTED)
    // the data is set so that AppAuth's fill-in (with the redirect's data) keeps the filter matching
    val intent = Intent(action, redirectUri).setPackage(context.packageName)
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
  }

  private companion object {
    const val ACTION_RESULT = ".AUTH_RESULT"
  }
}
