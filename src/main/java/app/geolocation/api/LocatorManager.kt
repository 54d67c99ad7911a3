/*
 * Entry point that gives callers one shared LocatorStrategy once location permission is held. Call
 * init before anything else, because the other methods read the context, the activity supplier and
 * the PermissionRequester it stores. runWithPermission checks permission first. It then reuses the
 * cached locator or has createLocator build one. createLocator picks the Play-services provider
 * when Play services are available, uses the raw provider otherwise, and caches the result.
 */
package app.geolocation.api

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.geolocation.RawLocationProvider
import app.geolocation.model.LocatorErrorCode
import app.location.GmsLocationProvider
import app.util.delegates.NotNullDelegates
import com.google.android.gms.common.ConnectionResult
import playservices.PlayServicesChecker

object LocatorManager {
  private val contextDelegate = NotNullDelegates.notNull<Context>()
  private var context by contextDelegate

  private val activityHolderDelegate = NotNullDelegates.notNull<() -> Activity?>()
  private var activityHolder by activityHolderDelegate

  private var locator: LocatorStrategy? = null
  private val permissionsManagerDelegate = NotNullDelegates.notNull<PermissionRequester>()
  private var permissionsManager by permissionsManagerDelegate

  fun init(context: Context, activityHolder: () -> Activity?): LocatorManager {
    this.context = context
    this.activityHolder = activityHolder
    this.permissionsManager = PermissionRequester.init(context, activityHolder)
    return this
  }

  /**
   * Executes the given action with the [LocatorStrategy] instance.
   * If no permissions are granted, the error callback is invoked.
   */
  fun runWithPermission(
      onSuccess: (LocatorStrategy) -> Unit,
      onError: (LocatorErrorCode) -> Unit,
  ) {
    // The error callback gets PERMISSION_DENIED both when the user refuses and when no
    // permission-aware activity is there to ask.
    permissionsManager.ensurePermission(
        {
          // Copying to a local means the null check and the call see the same value.
          val locator = locator
          if (locator != null) {
            onSuccess(locator)
          } else {
            createLocator(onSuccess)
          }
        },
        {
          onError(LocatorErrorCode.PERMISSION_DENIED)
        })
  }

  @SuppressLint("MissingPermission")
  fun createLocator(action: (LocatorStrategy) -> Unit) {
    if (locator != null) {
      action(locator!!)
      return
    }
    // Available Play services (SUCCESS) select GmsLocationProvider; any other status falls back to
    // RawLocationProvider.
    val service =
        when (PlayServicesChecker.getInstance().getAvailabilityStatus(context)) {
          ConnectionResult.SUCCESS -> GmsLocationProvider(context, activityHolder)
          else -> RawLocationProvider(context, activityHolder)
        }

    // The action runs before the provider is cached, so if it throws, the provider is not kept and
    // the next call builds a new one.
    action(service)
    locator = service
  }
}
