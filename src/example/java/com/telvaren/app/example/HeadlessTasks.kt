package com.telvaren.app.example

import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's headless JS runtime (verb `headless`): for every service the app started since the
 * last look that is a HeadlessJsTaskService, prints the task it hands to JS as
 * `headless <taskKey> <data>` (React Native's runtime would run that task with that data).
 */
fun Host.printHeadlessTasks() {
  val system = shadowOf(app)
  while (true) {
    val intent = system.nextStartedService ?: break
    val type = Class.forName(intent.component?.className ?: continue)
    if (!HeadlessJsTaskService::class.java.isAssignableFrom(type)) continue
    @Suppress("UNCHECKED_CAST")
    val service = Robolectric.buildService(type as Class<HeadlessJsTaskService>, intent).create().get()
    val getTaskConfig = HeadlessJsTaskService::class.java
      .getDeclaredMethod("getTaskConfig", android.content.Intent::class.java).apply { isAccessible = true }
    val config = getTaskConfig.invoke(service, intent) as HeadlessJsTaskConfig?
    // its getters are package-private: read as React Native's own HeadlessJsTaskContext does
    fun field(name: String) = HeadlessJsTaskConfig::class.java.getDeclaredField(name).apply { isAccessible = true }.get(config)
    out(if (config == null) "headless none (${type.simpleName})" else "headless ${field("mTaskKey")} ${Host.json(field("mData"))}")
  }
}
