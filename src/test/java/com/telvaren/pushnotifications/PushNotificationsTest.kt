/*
 * Drives the PushNotifications module on a Robolectric host in two ways: it calls module methods
 * by name with JSON arguments and checks the "resolve …"/"reject …" text that comes back, and it
 * runs host commands (push, token, background, headless, tap) and then checks the last lines the
 * host wrote. Emitted events and headless task starts all land in the shared out list, so an
 * assertion reads its tail right after the command that should produce it. The last test goes
 * below the module, to the message parser and to the facade that rebuilds a message from a launch
 * intent.
 */
package com.telvaren.pushnotifications

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.telvaren.app.example.Host
import com.telvaren.pushnotifications.gms.GmsMessagingFacade
import com.google.firebase.messaging.RemoteMessage as FirebaseRemoteMessage
import ld.PushMessageParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {
  /**
   * Collects every line the host writes, in order, such as "event <name> <json>" or a headless
   * task start; tests read only its tail.
   */
  private val out = mutableListOf<String>()
  /**
   * The host is started while the test instance is built, and JUnit builds a new instance for each
   * test method, so no host state carries over between tests.
   */
  private val host = Host(out = { out += it }).start()
  /**
   * This message has a notification part plus data, while sync below is data-only with its title
   * and body inside data; the two take different paths once the app is in the background.
   */
  private val order = """{"id": "0:1", "notification": {"title": "New order", "body": "Ready"}, "data": {"type": "order"}}"""
  private val sync = """{"id": "0:2", "data": {"type": "sync", "title": "Sync", "body": "Routes"}}"""

  /**
   * Wraps host.call for the PushNotifications module; args is JSON text turned into the argument
   * list by Host.parseArgs, and the empty default is for methods that take no arguments.
   */
  private fun call(method: String, args: String = "") = host.call("PushNotifications", method, Host.parseArgs(args))

  @Test
  fun registerCreatesTheChannelOnceNotificationsAreAllowed() {
    // Until POST_NOTIFICATIONS is granted, register resolves false.
    assertEquals("resolve false", call("register", """{"channelId": "push"}"""))
    shadowOf(host.app).grantPermissions("android.permission.POST_NOTIFICATIONS")
    assertEquals("resolve true", call("register", """{"channelId": "push", "channelName": "Push"}"""))
    val channel = host.app.getSystemService(NotificationManager::class.java).getNotificationChannel("push")
    // The channel takes the given channelName and default importance.
    assertEquals(listOf("Push", NotificationManager.IMPORTANCE_DEFAULT), listOf(channel.name, channel.importance))
    assertEquals("resolve true", call("areNotificationsEnabled", "\"push\""))
    // The settings screen started is the channel's own, with the channel id passed as an extra.
    call("openNotificationSettings", "\"push\"")
    val settings = shadowOf(host.app).nextStartedActivity
    assertEquals(listOf(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, "push"),
      listOf(settings.action, settings.getStringExtra(Settings.EXTRA_CHANNEL_ID)))
  }

  @Test
  fun aNewTokenIsEmittedAndTheTokenRequestRejectsWithoutFcm() {
    // no FCM here (no Google Play services): the token request ends in the module's rejection
    assertEquals("reject token_error", call("getTokenInfo")?.substringBefore(" java"))
    // The token command makes the module emit onTokenReceived with the firebase platform.
    host.run("token \"t-2\"")
    assertEquals("event onTokenReceived {\"platform\":\"firebase\",\"token\":\"t-2\"}", out.last())
  }

  @Test
  fun messagesAreEmittedOrHandedToTheHeadlessTaskAndStayPending() {
    host.run("push $order")
    // In the foreground, a push becomes an onMessageReceived event.
    assertEquals("onMessageReceived", out.last().split(' ')[1])
    host.run("background")
    // Swapping the id gives a third, distinct message, 0:3.
    host.run("push $order".replace("0:1", "0:3"))
    host.run("push $sync")
    host.run("headless")
    // a notification part is shown by FCM while the app is in the background; a data-only message is not
    assertEquals(listOf("true", "false"), out.takeLast(2).map { it.substringAfter("\"alreadyShown\":").substringBefore(',') })
    // In the background, the messages are handed to this headless task instead of being emitted as
    // events.
    assertEquals("TelvarenMessagingHeadlessTask", out.last().split(' ')[1])
    // The foreground message 0:1 is pending too; the ids are sorted because the store's order is
    // not part of the check.
    assertEquals(listOf("0:1", "0:2", "0:3"), jd.PendingNotificationStore.getIds(host.app).sorted())
    call("removePendingNotification", "\"0:3\"")
    call("removePendingNotification", "\"0:2\"")
    assertEquals("resolve [\"0:1\"]", call("getPendingNotificationIds"))
  }

  @Test
  fun aTapOnTheShownNotificationIsEmittedAndOpensTheApp() {
    host.run("""PushNotifications.showNotification {"id": 7, "title": "T", "body": "B", "serverId": "s", "timestamp": 5, "provider": "firebase", "alreadyShown": false}""")
    val posted = host.app.getSystemService(NotificationManager::class.java).activeNotifications.single()
    // A shown notification with id 7 is posted under the tag "push_7" and the same numeric id.
    assertEquals(listOf("push_7", 7), listOf(posted.tag, posted.id))
    host.run("tap 7")
    // Fields that were not given come back as defaults: data {} and type null.
    val clicked = """{"alreadyShown":false,"data":{},"provider":"firebase","id":7,"body":"B","type":null,"title":"T","serverId":"s","timestamp":5}"""
    assertEquals("event onNotificationClicked $clicked", out.last())
    // a tap while the app runs leaves its launch intent; a tap that launches it is the initial one
    assertEquals("resolve null", call("getInitialNotification"))
    host.run("tap 7 coldStart")
    // Only the coldStart tap is kept as the initial notification, with the same payload that was
    // clicked.
    assertEquals("resolve $clicked", call("getInitialNotification"))
  }

  @Test
  fun parserAndTrayTapRules() {
    // Extras shaped like an FCM message, holding both notification keys (gcm.notification.*) and
    // data keys (title, type).
    val extras = Bundle().apply {
      putString("google.message_id", "0:9"); putLong("google.sent_time", 42L)
      putString("gcm.n.e", "1"); putString("gcm.notification.title", "N"); putString("gcm.notification.body", "NB")
      putString("title", "D"); putString("type", "order")
    }
    val parsed = PushMessageParser.parse(FirebaseRemoteMessage(extras), alreadyShown = false)
    // The id is the message id's hashCode, the timestamp is the sent time 42, and with gcm.n.e set
    // the title and body come from the notification keys.
    assertEquals(listOf("0:9".hashCode(), "N", "NB", "order", "0:9", 42L, "firebase"),
      listOf(parsed.id, parsed.title, parsed.body, parsed.type, parsed.serverId, parsed.timestamp, parsed.provider))
    extras.remove("gcm.n.e")
    // Without gcm.n.e, the title falls back to the data key "D", and the body is "" because the
    // data holds no body.
    assertEquals(listOf("D", ""), PushMessageParser.parse(FirebaseRemoteMessage(extras), false).let { listOf(it.title, it.body) })
    // a tap on a notification FCM showed: the launch intent carries the message's extras
    val facade = GmsMessagingFacade()
    // By this point gcm.n.e has already been removed from extras, yet the intent still yields a
    // message marked alreadyShown; an intent without the message extras yields null.
    assertEquals(true, facade.remoteMessageFrom(Intent(Intent.ACTION_MAIN).putExtras(extras))?.alreadyShown)
    assertNull(facade.remoteMessageFrom(Intent(Intent.ACTION_MAIN).putExtra("other", 1)))
  }
}
