package com.telvaren.oauth

/**
 * Where the sign-in server is: its issuer URL, whose discovery document is at
 * `<url>/.well-known/openid-configuration`. Client id, redirect URI and scopes are settings
 * (res/values/oauth.xml).
 */
object AuthConfig {
  @Volatile
  internal var issuerUrl: String? = null

  fun setOauthUrl(url: String) {
    issuerUrl = url
  }
}
