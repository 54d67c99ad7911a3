/*
 * Persists the AuthState as one JSON string under a single key, read whole and replaced whole.
 */
package com.telvaren.oauth.storage

import android.content.Context
import net.openid.appauth.AuthState

/**
 * Keeps the AuthState (tokens, server configuration) across starts, in SharedPreferences.
 */
class AuthStateStore(context: Context) {
  private val prefs = context.getSharedPreferences("auth_state", Context.MODE_PRIVATE)

  /**
   * With nothing stored it returns a fresh AuthState, which is not authorized.
   */
  fun read(): AuthState =
    prefs.getString(KEY, null)?.let { AuthState.jsonDeserialize(it) } ?: AuthState()

  fun write(state: AuthState) {
    prefs.edit().putString(KEY, state.jsonSerializeString()).apply()
  }

  private companion object {
    const val KEY = "state"
  }
}
