package com.telvaren.core.auth

/**
 * The sign-in as native code reaches it (AuthModule implements it).
 */
interface AuthProvider {
  fun refreshTokenSilent()

  fun getAccessToken(): String?

  suspend fun refreshToken(): String?
}
