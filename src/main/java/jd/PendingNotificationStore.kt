package jd

import android.content.Context

/** The server ids of the push messages received and not yet removed by JS. */
object PendingNotificationStore {
  private const val PREFS = "pending_notifications"
  private const val KEY_IDS = "ids"

  fun getIds(context: Context): Set<String> =
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_IDS, null).orEmpty()

  fun addPendingNotification(context: Context, id: String) = save(context, getIds(context) + id)

  fun removePendingNotification(context: Context, id: String) = save(context, getIds(context) - id)

  private fun save(context: Context, ids: Set<String>) =
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_IDS, ids).apply()
}
