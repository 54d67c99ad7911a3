/*
 * Creates a new ActivityEvents on each get() from the Activity the provider returns at that
 * moment. The factory itself keeps no activity.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventsFactory implements Factory<ActivityEvents> {
    public final Provider<android.app.Activity> activityProvider;

    public EventsFactory(Provider<android.app.Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static EventsFactory create(Provider<android.app.Activity> activityProvider) {
        return new EventsFactory(activityProvider);
    }

    @Override
    public ActivityEvents get() {
        return new ActivityEvents(activityProvider.get());
    }
}
