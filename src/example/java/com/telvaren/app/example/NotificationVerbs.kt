package com.telvaren.app.example

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Process
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Shadows.shadowOf

/**
 * The system's notification part. Verb `notifications`: the channels and the notifications that
 * the NotificationManager holds, as `channel <id> "<name>" importance <n>` and
 * `notification <tag> <id> <channel> "<title>" "<body>"`.
 */
fun Host.printNotifications() {
  val manager = app.getSystemService(NotificationManager::class.java)
  manager.notificationChannels.forEach { out("channel ${it.id} \"${it.name}\" importance ${it.importance}") }
  val posted = manager.activeNotifications
  if (posted.isEmpty()) out("notification none")
  posted.forEach {
    val extras = it.notification.extras
    out("notification ${it.tag} ${it.id} ${it.notification.channelId} \"${extras.getString(Notification.EXTRA_TITLE)}\" \"${extras.getString(Notification.EXTRA_TEXT)}\"")
  }
}

/**
 * Verb `tap TAG [coldStart]`: the user taps the notification with that tag (or id): its content
 * intent is sent, the system removes it when it cancels itself, and the running singleTask
 * MainActivity gets the started intent through onNewIntent, which the React host hands to the
 * modules (the activity keeps the intent it was launched with). With `coldStart` the app is not
 * running: the started intent launches MainActivity, a cold start.
 */
fun Host.tapNotification(tag: Any?, cold: Boolean = false) {
  val manager = app.getSystemService(NotificationManager::class.java)
  val posted = manager.activeNotifications.firstOrNull { it.tag == tag || it.id == (tag as? Number)?.toInt() }
    ?: error("no notification $tag")
  posted.notification.contentIntent.send()
  if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(posted.tag, posted.id)
  val intent = shadowOf(app).nextStartedActivity ?: error("the tap started nothing")
  out("tap ${posted.tag} starts ${intent.component?.shortClassName} ${intent.action}")
  if (cold) coldStart(intent) else context.onNewIntent(activity, intent)
  idle(0)
}

/**
 * Verb `permission grant|deny`: the user answers the app's last permission request; the dialog
 * closes and the activity resumes (React Native hands the answer to its listener then).
 */
fun Host.answerPermission(answer: Any?) {
  val request = shadowOf(activity).lastRequestedPermission ?: error("no permission request")
  val permissions = request.requestedPermissions
  if (answer == "grant") shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
  val result = if (answer == "grant") PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
  out("permission ${permissions.joinToString()} $answer")
  activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
  InstrumentationRegistry.getInstrumentation().run {
    callActivityOnPause(activity)
    callActivityOnResume(activity)
  }
  idle(0)
}

/** Verb `background`: the user leaves the app; its process is no longer in the foreground. */
fun Host.toBackground() {
  val process = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
    .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
  shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
  InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
  idle(0)
}
