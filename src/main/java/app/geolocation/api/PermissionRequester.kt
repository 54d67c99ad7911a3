/*
 * Makes sure both fine and coarse location permissions are granted, asking through a
 * PermissionAwareActivity when they are missing. Call init before use. Each request stores one
 * pending callback; the activity later calls onRequestPermissionsResult, which runs that callback
 * and clears it. If two requests overlap, only the later one's callback is kept.
 */
package app.geolocation.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import app.util.delegates.NotNullDelegates
import com.facebook.react.bridge.Callback
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener

object PermissionRequester : PermissionListener {
  private val contextDelegate = NotNullDelegates.notNull<Context>()

  private var context by contextDelegate
  private val activityHolderDelegate = NotNullDelegates.notNull<() -> Activity?>()

  private var activityHolder by activityHolderDelegate
  private val permissions =
      arrayOf(
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION,
      )
  private var pendingCallback: Callback? = null

  fun init(context: Context, activityHolder: () -> Activity?): PermissionRequester {
    this.context = context
    this.activityHolder = activityHolder
    return this
  }

  fun hasPermissions(): Boolean = checkPermissions(this.context)

  fun checkPermissions(context: Context): Boolean {
    // Returns true only when every listed permission is granted.
    return permissions.all { permission ->
      context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
  }

  fun ensurePermission(onGranted: () -> Unit, onDenied: () -> Unit) {
    if (hasPermissions()) {
      onGranted()
    } else {
      requestPermissions({ onGranted() }, { onDenied() })
    }
  }

  private fun requestPermissions(granted: () -> Unit, denied: () -> Unit) {
    // If the supplier returns null or an activity that cannot request permissions, denial is
    // reported at once.
    val activity = activityHolder.invoke()
    if (activity is PermissionAwareActivity) {
      pendingCallback = Callback { grantResults ->
        val results = grantResults[0] as IntArray
        // An empty result array counts as denied.
        val allGranted = results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }
        if (allGranted) granted() else denied()
      }
      activity.requestPermissions(permissions, 1001, this)
    } else {
      denied()
    }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      requestedPermissions: Array<out String>?,
      grantResults: IntArray?
  ): Boolean {
    pendingCallback?.invoke(grantResults)
    pendingCallback = null
    // Returning true tells the activity this listener can be removed.
    return true
  }
}
