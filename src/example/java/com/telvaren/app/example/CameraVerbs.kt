package com.telvaren.app.example

import android.net.Uri
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.telvaren.camera.CameraView
import java.io.File
import org.robolectric.Robolectric

/**
 * The camera's part (verb `photo FILE [{PROPS}]`): a ShpCamera view, made by the app's view
 * manager with the props JS gives it, takes FILE as its photo. Prints what capture settles with.
 */
fun Host.takePhoto(args: List<Any?>) {
  startMlKit()
  val manager = packages.flatMap { it.createViewManagers(context) }.first { it.name == "ShpCamera" }
  val props = ReactStylesDiffMap(args.getOrNull(1) as? ReadableMap ?: JavaOnlyMap())
  val view = manager.createView(1, ThemedReactContext(context, activity), props, null, null) as CameraView
  var settled = false
  val promise = object : PromiseImpl({ a -> out("resolve ${Host.json(a.getOrNull(0))}"); settled = true }, null) {
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
      out("reject $code ${message ?: throwable?.message}"); settled = true
    }
  }
  view.photoTaken(Uri.fromFile(File(args[0] as String).absoluteFile), promise)
  val deadline = System.currentTimeMillis() + 10_000
  while (!settled && System.currentTimeMillis() < deadline) idle(20)
}

/**
 * The system creates the content providers of the app's manifest at its start, and Robolectric
 * leaves that out: ML Kit's, which starts ML Kit, is created here.
 */
fun Host.startMlKit() {
  if (runCatching { MlKitContext.getInstance() }.isSuccess) return
  val info = app.packageManager.resolveContentProvider("${app.packageName}.mlkitinitprovider", 0)!!
  @Suppress("UNCHECKED_CAST")
  Robolectric.buildContentProvider(Class.forName(info.name) as Class<android.content.ContentProvider>).create(info)
}
