/*
 * Serves a weakly held Activity as a delegated property of CurrentActivityHolder. Its init block
 * registers an ActivityLifecycleTracker, built with this tracker, as the application's lifecycle
 * callbacks.
 */
package app.feedback

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.reflect.KProperty
import xyz.zenvenix.feedback.FeedbackSdk

class ActivityTracker(val initializer: () -> CampaignController?) {
    @Inject
    lateinit var application: Application

    var activityRef: WeakReference<Activity>? = null

    init {
        val activityLifecycleTracker = ActivityLifecycleTracker(this)
        // Must run before the registration below, because application is lateinit.
        FeedbackSdk.sdkComponent.injectApplication(this)
        application.registerActivityLifecycleCallbacks(activityLifecycleTracker)
    }

    operator fun getValue(ref: CurrentActivityHolder, property: KProperty<*>): WeakReference<Activity>? {
        return activityRef
    }
}
