/*
 * Hosts the React component "telvaren" and shows the splash dialog as soon as the activity is
 * created.
 */
package com.telvaren.app

import android.os.Bundle
import app.splash.AppSetup
import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {
  override fun getMainComponentName(): String = "telvaren"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppSetup.instance.showSplash(this)
  }
}
