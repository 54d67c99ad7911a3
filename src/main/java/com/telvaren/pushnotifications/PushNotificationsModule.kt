/*
 * Exposes push notification calls to JavaScript as the PushNotifications module: channel setup,
 * permission checks, token lookup, showing local notifications and reading pending ids. One
 * mutable channelId is shared: register may change it, and showNotification posts to it, so
 * notifications shown before register go to "default". Notification taps reach JavaScript in two
 * ways. getInitialNotification reads the current activity's intent on request, while onNewIntent
 * dispatches a NotificationClicked event. That event fires for intents carrying the click action
 * that showNotification sets on the intent it builds.
 */
package com.telvaren.pushnotifications

import android.app.Activity
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import jd.EventDispatcher
import jd.MessagingFacade
import jd.PendingNotificationStore
import app.messaging.PushEvent
import app.messaging.RemoteMessage
import model.ChannelSpec
import model.NotificationHelper
import model.NotificationParams
import com.telvaren.core.services.ServiceLocator

class PushNotificationsModule(
  reactContext: ReactApplicationContext,
  private val messagingFacade: MessagingFacade
) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * Lives as long as the module; a later register with another channelId changes where all
   * following notifications are posted.
   */
  private var channelId = "default"

  init {
    // Registering here lets onNewIntent receive intents delivered to the running activity.
    reactContext.addActivityEventListener(this)
  }

  override fun getName(): String {
    return "PushNotifications"
  }

  @ReactMethod
  fun register(options: ReadableMap, promise: Promise) {
    // A missing channelId keeps the current value. For example, register with "news" and then
    // register without a channelId leaves "news". The channel name falls back to the id and the
    // description to an empty string.
    channelId = options.getString("channelId") ?: channelId
    val channelName = options.getString("channelName") ?: channelId
    val channelDescription = options.getString("channelDescription") ?: ""

    val notificationHelper = ServiceLocator.get(NotificationHelper::class)
    // The channel is created only when notifications are enabled; otherwise the promise resolves
    // false and no channel is created.
    if (notificationHelper.areNotificationsEnabled(channelId)) {
      notificationHelper.createChannel(
        ChannelSpec(
          channelId,
          channelName,
          channelDescription
        )
      )
      promise.resolve(true)
    } else {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun openNotificationSettings(channelId: String?) {
    ServiceLocator.get(NotificationHelper::class).also {
      val intent = it.getNotificationSettingsIntent(channelId)
      reactApplicationContext.startActivity(intent)
    }
  }

  @ReactMethod
  fun areNotificationsEnabled(channelId: String?, promise: Promise) {
    ServiceLocator.get(NotificationHelper::class).also {
      promise.resolve(it.areNotificationsEnabled(channelId))
    }
  }

  @ReactMethod
  fun getTokenInfo(promise: Promise) {
    // The facade settles the promise itself; this method neither resolves nor rejects it.
    messagingFacade.resolveTokenInfo(promise)
  }

  @ReactMethod
  fun getInitialNotification(promise: Promise) {
    val activity = this.currentActivity
    // A missing activity or intent resolves null instead of rejecting.
    if (activity == null || activity.intent == null) {
      promise.resolve(null)
      return
    }

    val remoteMessage = messagingFacade.remoteMessageFrom(activity.intent)
    // Also resolves null when the facade finds no message in the intent.
    promise.resolve(remoteMessage?.toWritableMap())
  }

  @ReactMethod
  fun showNotification(messageMap: ReadableMap) {
    val remoteMessage = RemoteMessage(messageMap)
    val packageName: String = reactApplicationContext.packageName
    // Looks up the launcher activity so that the click intent targets the app's entry screen.
    val launchClassName =
      reactApplicationContext.packageManager.getLaunchIntentForPackage(packageName)
        ?.component
        ?.className
    val launchClass = launchClassName?.let { Class.forName(it) }
    val intent = Intent(reactApplicationContext, launchClass).apply {
      action = "com.telvaren.pushnotifications.NOTIFICATION_CLICKED"
      putExtra("remoteMessage", remoteMessage.toBundle())
      putExtra("provider", remoteMessage.provider)
      flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    // Without a type, one is built from the id, so id 42 gives "push_42".
    val type = remoteMessage.type ?: "push_${remoteMessage.id}"

    // Every notification shown here uses the current shared channelId, high importance and
    // autoCancel false, whatever messageMap contains.
    val notificationParams = NotificationParams(
      id = remoteMessage.id,
      type = type,
      title = remoteMessage.title,
      body = remoteMessage.body,
      autoCancel = false,
      showWhen = true,
      channelId = channelId,
      importance = NotificationManagerCompat.IMPORTANCE_HIGH,
      intent = intent
    )
    ServiceLocator.get(NotificationHelper::class).showNotification(notificationParams)
  }

  @ReactMethod
  fun getPendingNotificationIds(promise: Promise) {
    // The ids are turned into a list so Arguments.fromList can pass them to JavaScript as an
    // array.
    promise.resolve(
      Arguments.fromList(PendingNotificationStore.getIds(reactApplicationContext).toList())
    )
  }

  @ReactMethod
  fun removePendingNotification(id: String) {
    PendingNotificationStore.removePendingNotification(reactApplicationContext, id)
  }

  override fun onNewIntent(intent: Intent?) {
    val safeIntent = intent ?: return
    // Intents without an action are ignored.
    val action = safeIntent.action ?: return

    // ACTION_MAIN is checked as well as the click action. In both cases an event is dispatched
    // only when the facade finds a message in the intent.
    if (action == "com.telvaren.pushnotifications.NOTIFICATION_CLICKED" || action == Intent.ACTION_MAIN) {
      messagingFacade.remoteMessageFrom(safeIntent)?.also {
        EventDispatcher.dispatch(reactApplicationContext, PushEvent.NotificationClicked(it))
      }
    }
  }

  /**
   * Activity results are not used; the empty body only satisfies ActivityEventListener.
   */
  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {}
}
