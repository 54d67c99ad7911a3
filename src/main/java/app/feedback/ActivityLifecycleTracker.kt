/*
 * Forwards activity lifecycle events to the controller returned by activityTracker.initializer(),
 * and does nothing when it is null. Only resume and destroy are acted on. Resume stores a weak
 * reference and reports it after a post to the window's root view. Destroy reports a pause or a
 * destroy, keyed by the activity's hashCode.
 */
package app.feedback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Трекает изменения активити приложения.
 */
class ActivityLifecycleTracker(
    private val activityTracker: ActivityTracker
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        val isFinishing = activity.isFinishing
        val campaignController = activityTracker.initializer()
        // A destroyed activity that is not finishing is reported as paused; only a finishing one
        // is reported as destroyed.
        if (!isFinishing) {
            campaignController?.onActivityPaused(activity.hashCode())
        } else {
            campaignController?.onActivityDestroyed(activity.hashCode())
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // The reference is stored on the tracker before posting, and that same WeakReference
        // object is later passed to the controller, so neither holds the activity strongly.
        val weakReference = WeakReference(activity).also { activityTracker.activityRef = it }
        weakReference.get()
            ?.window
            ?.decorView
            ?.rootView
            ?.post { registerActivity(activityTracker, weakReference) }
    }

    private fun registerActivity(
        activityTracker: ActivityTracker,
        activityRef: WeakReference<Activity>
    ) {
        val campaignController = activityTracker.initializer()
        campaignController?.onActivityResumed(activityRef)
    }
}
