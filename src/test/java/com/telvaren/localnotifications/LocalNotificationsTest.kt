/*
 * Robolectric tests of local notifications. register asks for the notification permission before
 * it creates a high-importance channel. showNotification keeps one notification per type by using
 * the type as tag and its hashCode as id. Taps go to JS as an event, or to a headless task when JS
 * is not in the foreground. The last test uses the NotificationProvider helper directly for the
 * app's other notifications; the rest go through Host, whose out lines carry promise outcomes,
 * events and headless tasks.
 */
package com.telvaren.localnotifications

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import com.telvaren.app.example.Host
import model.ChannelSpec
import model.NotificationParams
import notifier.NotificationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()
  private val manager = host.app.getSystemService(NotificationManager::class.java)

  private fun register(channel: String) =
    host.call("LocalNotifications", "register", Host.parseArgs("""{"channelId": "$channel", "channelName": "N"}"""), timeoutMs = 0)

  private fun show(type: String, title: String) =
    host.run("""LocalNotifications.showNotification {"type": "$type", "title": "$title", "body": "b"}""")

  @Test
  fun registerAsksForThePermissionFirstThenCreatesTheChannel() {
    // Without the permission the promise stays open until the user answers, so the call returns
    // null.
    assertEquals(null, register("orders"))
    assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(host.activity).lastRequestedPermission.requestedPermissions.single())
    // The channel is created only after the permission is granted.
    assertEquals(null, manager.getNotificationChannel("orders"))
    host.run("permission grant")
    assertEquals("resolve true", out.last())
    assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("orders").importance)
  }

  @Test
  fun aDeniedPermissionResolvesFalseWithNoChannel() {
    register("orders")
    host.run("permission deny")
    assertEquals("resolve false", out.last())
    assertEquals(null, manager.getNotificationChannel("orders"))
  }

  @Test
  fun oneNotificationATypeAndCancelByType() {
    shadowOf(host.app).grantPermissions("android.permission.POST_NOTIFICATIONS")
    assertEquals("resolve true", register("orders"))
    show("order", "first")
    // The second order notification replaces the first, because both share the same tag and id.
    show("order", "second")
    show("chat", "hello")
    // Cancelling a type that has no notification showing does nothing.
    host.run("LocalNotifications.cancelNotification \"none\"")
    host.run("LocalNotifications.cancelNotification \"chat\"")
    val posted = manager.activeNotifications.single()
    // The one left is the second order notification: its tag is the type, its id is the type's
    // hashCode, and its channel is the registered one.
    assertEquals(listOf("order", "order".hashCode(), "orders", "second"),
      listOf(posted.tag, posted.id, posted.notification.channelId, posted.notification.extras.getString("android.title")))
  }

  @Test
  fun aTapIsEmittedOrHandedToTheHeadlessTask() {
    show("order", "t")
    show("chat", "t")
    host.run("tap \"order\"")
    assertEquals("event onLocalNotificationClicked {\"type\":\"order\"}", out.last())
    // JS not in the foreground: the headless task gets the tap
    shadowOf(host.app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
    host.run("tap \"chat\"")
    host.run("headless")
    assertEquals("headless TelvarenLocalNotificationClickedHeadlessTask {\"type\":\"chat\"}", out.last())
    // a plain launch emits nothing
    host.context.onNewIntent(host.activity, Intent(Intent.ACTION_MAIN))
    // The last line is still the headless one, so the plain launch intent added no event.
    assertTrue(out.last().startsWith("headless"))
  }

  @Test
  fun theHelperServesTheAppsOtherNotifications() {
    val helper = NotificationProvider.getService(host.app)
    // Before the permission is granted, notifications read as disabled.
    assertFalse(helper.areNotificationsEnabled(null))
    shadowOf(host.app).grantPermissions("android.permission.POST_NOTIFICATIONS")
    helper.createChannel(ChannelSpec("bglocservice", "Locator", "tracking", importance = 2))
    assertTrue(helper.areNotificationsEnabled("bglocservice"))
    val notification = helper.createNotification(NotificationParams(id = 1024, channelId = "bglocservice", title = "t",
      body = "b", autoCancel = true, isOngoing = true, priority = 2, intent = Intent()))
    // The priority and channel id come back unchanged on the built notification.
    assertEquals(listOf(2, "bglocservice"), listOf(notification.priority, notification.channelId))
    // The settings intent opens this channel's own settings page for this app.
    val settings = helper.getNotificationSettingsIntent("bglocservice")
    assertEquals(listOf(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, "bglocservice", host.app.packageName),
      listOf(settings.action, settings.getStringExtra(Settings.EXTRA_CHANNEL_ID), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE)))
  }
}
