/*
 * Dagger factory for an Activity: each get() takes a fresh holder from the provider and asks the
 * module's getActivity for the activity, so nothing is cached between calls.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivityFactory implements Factory<android.app.Activity> {
    public final ActivityHelper module;
    public final Provider<CurrentActivityHolder> trackerProvider;

    public ActivityFactory(ActivityHelper module, Provider<CurrentActivityHolder> trackerProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
    }

    public static ActivityFactory create(ActivityHelper module, Provider<CurrentActivityHolder> trackerProvider) {
        return new ActivityFactory(module, trackerProvider);
    }

    @Override
    public android.app.Activity get() {
        return module.getActivity(trackerProvider.get());
    }
}
