package com.telvaren.app.example

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.facebook.react.ReactNativeHost
import com.telvaren.stubs.UpdateServer
import java.io.File
import java.net.URL
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager

/**
 * DownloadManager's part (verb `download [MS]`): fetches the URL of every pending request (with
 * its headers) into its destination, marks it done or failed and broadcasts ACTION_DOWNLOAD_COMPLETE. Waits up to
 * MS milliseconds for a first request.
 */
fun Host.completeDownloads(waitMs: Long) {
  val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
  fun pending(): List<ShadowDownloadManager.ShadowRequest> {
    val requests = mutableListOf<ShadowDownloadManager.ShadowRequest>()
    var id = 0L
    while (requests.size < manager.requestCount && id < 100_000) manager.getRequest(id++)?.let { requests += shadowOf(it) }
    return requests.filter { it.status != DownloadManager.STATUS_SUCCESSFUL && it.status != DownloadManager.STATUS_FAILED }
  }
  val deadline = System.currentTimeMillis() + waitMs
  while (pending().isEmpty() && System.currentTimeMillis() < deadline) idle(20)
  val requests = pending()
  if (requests.isEmpty()) out("download none")
  requests.forEach { request ->
    val target = File((request.destination ?: Uri.fromFile(File(app.cacheDir, request.uri.lastPathSegment!!))).path!!)
    request.status = try {
      val connection = URL(request.uri.toString()).openConnection()
      request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
      connection.getInputStream().use { input -> target.outputStream().use { input.copyTo(it) } }
      request.totalSize = target.length()
      request.bytesSoFar = request.totalSize
      DownloadManager.STATUS_SUCCESSFUL
    } catch (e: java.io.IOException) {
      DownloadManager.STATUS_FAILED
    }
    out("download ${request.uri} -> ${target.name} (${request.totalSize} bytes) ${if (request.status == DownloadManager.STATUS_SUCCESSFUL) "done" else "failed"}")
    app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
      .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
  }
  idle(0)
}

/**
 * Verb `updateServer NAME... | FILE.zip`: the stand-in update server holds a zip of those names
 * (or that zip), and the app's host setting points at it from the next start. The device's
 * ANDROID_ID (Robolectric has none) is set too: the update request sends it.
 */
fun Host.holdUpdate(args: List<Any?>) {
  updateServer.hold(UpdateServer.zipOf(args.map { it.toString() }))
  System.setProperty("welsaria.host", updateServer.url)
  Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67")
  out("updateServer holds ${updateServer.version}")
}

/**
 * Verb `coldStart`: React Native asks the ReactNativeHost for its JS bundle file, then the modules
 * start anew (MainActivity launched with [intent], where one is given).
 */
fun Host.coldStart(intent: Intent? = null) {
  val getJSBundleFile = ReactNativeHost::class.java.getDeclaredMethod("getJSBundleFile").apply { isAccessible = true }
  val file = getJSBundleFile.invoke(app.reactNativeHost) as String?
  out("jsBundleFile ${file?.replace(app.filesDir.path, "<filesDir>")}")
  modules.values.forEach { it.invalidate() }
  modules.clear()
  context = newContext()
  start(intent)
}
