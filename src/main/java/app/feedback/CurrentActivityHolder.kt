/*
 * Keeps a weak reference to the current Activity, so the activity can still be collected, and
 * remembers that activity's hash code.
 */
package app.feedback

import android.app.Activity
import java.lang.ref.WeakReference

class CurrentActivityHolder {
    private var activityRef: WeakReference<Activity> = WeakReference(null)
    var hashCode: Int = 0

    init {
        hashCode = 0
    }

    fun getActivity(): Activity? {
        return activityRef.get()
    }

    fun setActivity(activity: WeakReference<Activity>) {
        activityRef = activity
        val current = activity.get()
        // An emptied reference leaves the previous hashCode in place.
        if (current != null) {
            hashCode = current.hashCode()
        }
    }
}
