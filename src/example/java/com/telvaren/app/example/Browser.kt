package com.telvaren.app.example

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The browser, the host's part in a sign-in: a browser app on the device (so that the app finds
 * one), which follows the request the app opened in it to the server's redirect and hands that
 * redirect back to the app's activity for it, as the system does.
 */
object Browser {
  private const val PACKAGE = "org.example.browser"

  fun install(app: Application) {
    val pm = shadowOf(app.packageManager)
    val activity = ComponentName(PACKAGE, "$PACKAGE.Browse")
    pm.installPackage(PackageInfo().apply { packageName = PACKAGE; signatures = arrayOf(Signature("00")) })
    pm.addActivityIfNotPresent(activity)
    pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
      addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE)
      addDataScheme("http"); addDataScheme("https")
    })
  }

  /** The `browser` verb: follows the activity the app started last (up to 10 s away). */
  fun follow(host: Host) {
    val deadline = System.currentTimeMillis() + 10_000
    var started: Intent? = null
    while (started == null && System.currentTimeMillis() < deadline) {
      host.idle(20)
      started = shadowOf(host.app).nextStartedActivity
    }
    requireNotNull(started) { "the app opened nothing" }
    // the app's own activity that opens the browser, and stays under it
    val flow = Robolectric.buildActivity(activityClass(started.component!!.className), started).setup()
    val view = shadowOf(flow.get()).nextStartedActivity
    check(view?.`package` == PACKAGE) { "no page opened in the browser: $view" }
    flow.pause()
    val page = URL(view.data.toString()).openConnection() as HttpURLConnection
    page.instanceFollowRedirects = false
    val location = Uri.parse(page.getHeaderField("Location") ?: error("no redirect: ${page.responseCode}"))
    host.out("browser ${page.responseCode} -> $location")
    // the redirect goes to the activity of the app that takes it, which hands it to the flow
    val back = Intent(Intent.ACTION_VIEW, location).addCategory(Intent.CATEGORY_BROWSABLE)
    val taker = host.app.packageManager.resolveActivity(back, 0) ?: error("no app takes $location")
    val receiver = Robolectric.buildActivity(activityClass(taker.activityInfo.name), back).create()
    flow.newIntent(shadowOf(receiver.get()).nextStartedActivity).resume()
    host.idle(0)
  }

  @Suppress("UNCHECKED_CAST")
  private fun activityClass(name: String) = Class.forName(name) as Class<out Activity>
}
