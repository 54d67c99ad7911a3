/*
 * A React Native bridge module that posts local notifications, creates a notification channel
 * (asking for the runtime permission first where the platform needs it), cancels notifications by
 * tag and reports taps back to JavaScript. showNotification from JS aims a tap intent at the app's
 * launcher activity and marks it with the notification type. When that intent reaches the activity
 * again, onNewIntent reads the type and emits it through EventEmitter. register stores channelId
 * in module state that later posts use, so until it runs, notifications go to DEFAULT_CHANNEL_ID.
 * A pending permission request is held in requestCallback, which onRequestPermissionsResult runs
 * once and then clears.
 */
package com.telvaren.localnotifications

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import events.EventData
import events.EventEmitter
import model.ChannelSpec
import model.NotificationHelper
import model.NotificationParams
import helpers.ChannelHelper
import helpers.NotificationBuilder
import helpers.NotificationClickActivity
import helpers.NotificationSettings

class LocalNotificationsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener, PermissionListener, NotificationHelper {
  companion object {
    const val MODULE_NAME = "LocalNotifications"
    const val EVENT_NAME = "onLocalNotificationClicked"
    const val DEFAULT_CHANNEL_ID = "local_notifications"
    const val DEFAULT_NOTIFICATION_TYPE = "default"
    const val NOTIFICATION_BUNDLE_EXTRA = "local_notification_bundle"
    const val NOTIFICATION_PERMISSION = Manifest.permission.POST_NOTIFICATIONS
    const val NOTIFICATION_TYPE_KEY = "type"
    const val NOTIFICATION_TITLE_KEY = "title"
    const val NOTIFICATION_BODY_KEY = "body"
    const val CHANNEL_ID_KEY = "channelId"
    const val CHANNEL_NAME_KEY = "channelName"
    const val CHANNEL_DESCRIPTION_KEY = "channelDescription"
    const val PERMISSION_REQUEST_CODE = 142
  }

  /**
   * Holds the one pending continuation for register's permission request; a second register made
   * before the result arrives replaces it.
   */
  private var requestCallback: Callback? = null
  /**
   * Read by every JS showNotification call; only register changes it.
   */
  private var channelId = DEFAULT_CHANNEL_ID

  init {
    // This registration is what routes the host activity's new intents into onNewIntent.
    reactContext.addActivityEventListener(this)
  }

  override fun getName(): String = MODULE_NAME

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {}

  override fun onNewIntent(intent: Intent?) {
    if (intent == null) return
    // Stops on a null action or any action other than ACTION_MAIN or the click action that
    // showNotification sets.
    intent.action?.let { action ->
      if (action != Intent.ACTION_MAIN && action != "com.telvaren.localnotifications.LOCAL_NOTIFICATION_CLICKED") return
    } ?: run { return }

    // Only intents that carry the type extra emit an event; the same one-key bundle becomes the JS
    // payload and the extra on the NotificationClickActivity intent.
    intent.getStringExtra("local_notification_type")?.let { type ->
      val bundle = Bundle().apply {
        putString(NOTIFICATION_TYPE_KEY, type)
      }
      with(reactApplicationContext) {
        val notificationClickedIntent =
          Intent(reactApplicationContext, NotificationClickActivity::class.java).apply {
            putExtra(NOTIFICATION_BUNDLE_EXTRA, bundle)
          }
        EventEmitter.emit(this, EventData(EVENT_NAME, Arguments.fromBundle(bundle), notificationClickedIntent))
      }
    }
  }

  @ReactMethod
  @Throws(ClassNotFoundException::class)
  fun showNotification(notificationDataMap: ReadableMap) {
    // When a value is null, a fixed default is used, so a map with no keys still posts a
    // notification of type "default".
    val notificationType = notificationDataMap.getString(NOTIFICATION_TYPE_KEY) ?: DEFAULT_NOTIFICATION_TYPE
    val title = notificationDataMap.getString(NOTIFICATION_TITLE_KEY) ?: "title"
    val body = notificationDataMap.getString(NOTIFICATION_BODY_KEY) ?: "body"
    val packageName = reactApplicationContext.packageName
    val packageManager = reactApplicationContext.packageManager
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    // Class.forName can throw ClassNotFoundException, which is declared above; with no launch
    // intent the class is null.
    val mainActivityClass = launchIntent?.component?.className?.let { Class.forName(it) }
    val intent = Intent(reactApplicationContext, mainActivityClass).apply {
      action = "com.telvaren.localnotifications.LOCAL_NOTIFICATION_CLICKED"
      putExtra("local_notification_type", notificationType)
      // SINGLE_TOP with REORDER_TO_FRONT lets an existing activity instance take the tap through
      // onNewIntent.
      flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    }
    // The tag is the type and the id is the type's hashCode, so posting the same type again
    // replaces the earlier notification instead of stacking.
    showNotification(
      NotificationParams(
        notificationType.hashCode(),
        notificationType,
        title,
        body,
        true,
        false,
        channelId,
        NotificationManagerCompat.IMPORTANCE_HIGH,
        intent
      )
    )
  }

  override fun showNotification(notification: NotificationParams) {
    with(NotificationManagerCompat.from(reactApplicationContext)) {
      val notificationInstance = createNotification(notification)
      // The tag and id together identify the notification, and cancelNotification depends on that
      // pair.
      notify(notification.tag, notification.id, notificationInstance)
    }
  }

  override fun createNotification(notification: NotificationParams): Notification =
    NotificationBuilder.build(reactApplicationContext, notification)

  /**
   * Throws IllegalStateException when no activity is attached or the activity can't request
   * permissions; register catches this and resolves false.
   */
  private fun getPermissionAwareActivity(): PermissionAwareActivity {
    val activity = currentActivity
      ?: throw IllegalStateException("Tried to use permissions API while not attached to an Activity.")
    if (activity !is PermissionAwareActivity) {
      throw IllegalStateException(
        "Tried to use permissions API but the host Activity \n" +
          "doesn't implement PermissionAwareActivity."
      )
    }
    return activity
  }

  @ReactMethod
  fun register(data: ReadableMap, promise: Promise) {
    // The new channel id is kept even if the permission is later refused; the name falls back to
    // the id and the description to empty.
    channelId = data.getString(CHANNEL_ID_KEY) ?: channelId
    val channelName = data.getString(CHANNEL_NAME_KEY) ?: channelId
    val channelDescription = data.getString(CHANNEL_DESCRIPTION_KEY) ?: ""

    // On SDK 33+ we need runtime permission; request it before creating the channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotificationPermissionGranted()) {
      try {
        val activity = getPermissionAwareActivity()
        // args[0] is expected to be the IntArray of grant results passed from
        // onRequestPermissionsResult; only the first entry is checked, since one permission is
        // requested.
        requestCallback = Callback { args ->
          val grantResults = args[0] as IntArray
          if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createChannel(channelName, channelDescription)
            promise.resolve(true)
          } else {
            promise.resolve(false)
          }
        }
        // Passing this as the listener sends the outcome to onRequestPermissionsResult.
        activity.requestPermissions(arrayOf(NOTIFICATION_PERMISSION), PERMISSION_REQUEST_CODE, this)
      } catch (_: IllegalStateException) {
        promise.resolve(false)
      }
      // The promise is settled later by the callback, or already settled in the catch.
      return
    }

    createChannel(channelName, channelDescription)
    promise.resolve(true)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>?,
    grantResults: IntArray?
  ): Boolean {
    // Runs and clears the stored continuation without checking requestCode.
    requestCallback?.invoke(grantResults)
    requestCallback = null // the callback consumed, so clear it
    return true
  }

  @ReactMethod
  fun cancelNotification(type: String) {
    val notificationManager = NotificationManagerCompat.from(reactApplicationContext)
    val systemNotificationManager =
      reactApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Only the first active notification whose tag matches is cancelled, by its tag and id; if
    // none match, nothing happens.
    systemNotificationManager.activeNotifications.find { it.tag == type }
      ?.also { notificationManager.cancel(it.tag, it.id) }
  }

  /**
   * Creates the notification channel only when notifications are
   * enabled for it; promise resolution is handled by the caller.
   */
  private fun createChannel(channelName: String, channelDescription: String) {
    // A channel that doesn't exist yet has no importance, so this falls back to the app-wide
    // switch: on Android 8+ with notifications on, a fresh id yields true and the channel is
    // created.
    if (areNotificationsEnabled(channelId)) {
      createChannel(
        ChannelSpec(
          id = channelId,
          name = channelName,
          description = channelDescription,
          importance = NotificationManagerCompat.IMPORTANCE_HIGH
        )
      )
    }
  }

  override fun createChannel(channel: ChannelSpec) {
    val notificationManager = NotificationManagerCompat.from(reactApplicationContext)
    ChannelHelper.createChannel(notificationManager, channel)
  }

  private fun isNotificationPermissionGranted(): Boolean =
    reactApplicationContext.checkSelfPermission(NOTIFICATION_PERMISSION) == PackageManager.PERMISSION_GRANTED

  /**
   * Below Android 8 only the global switch counts. On Android 13+ a denied permission gives false.
   * A named channel is judged by its own importance, or by the global switch if it is absent. With
   * no name, the global switch and every existing channel must be enabled; an empty channel list
   * passes.
   */
  override fun areNotificationsEnabled(channelId: String?): Boolean {
    val manager = NotificationManagerCompat.from(reactApplicationContext)
    val globalEnabled = manager.areNotificationsEnabled()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return globalEnabled

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isNotificationPermissionDenied()) return false

    if (!channelId.isNullOrEmpty()) {
      return isChannelEnabled(manager, channelId) ?: globalEnabled
    }

    if (!globalEnabled) return false
    val channels = manager.notificationChannels
    return channels.all { ch -> isChannelEnabled(manager, ch.id) == true }
  }

  override fun getNotificationSettingsIntent(channelId: String?) =
    NotificationSettings.createIntent(reactApplicationContext, channelId)

  /**
   * Null means the channel doesn't exist; otherwise it is enabled unless its importance is
   * IMPORTANCE_NONE.
   */
  private fun isChannelEnabled(manager: NotificationManagerCompat, channelId: String): Boolean? =
    manager.getNotificationChannel(channelId)?.let { it.importance != NotificationManager.IMPORTANCE_NONE }

  /**
   * Checks for DENIED rather than "not granted", unlike isNotificationPermissionGranted above.
   */
  private fun isNotificationPermissionDenied(): Boolean =
    reactApplicationContext.checkSelfPermission(NOTIFICATION_PERMISSION) == PackageManager.PERMISSION_DENIED
}
