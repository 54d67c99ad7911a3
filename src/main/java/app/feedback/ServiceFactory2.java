package app.feedback;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory2 implements Factory {
    public final ActivityHelper module;

    public final Provider<ResultCallback> provider;

    public ServiceFactory2(ActivityHelper activityHelper, Factory provider) {
        this.module = activityHelper;
        this.provider = provider;
    }

    public static ServiceFactory2 create(ActivityHelper activityHelper, Factory provider) {
        return new ServiceFactory2(activityHelper, provider);
    }

    @Override
    public Object get() {
        return (ScreenshotButton) Preconditions.checkNotNullFromProvides(this.module.provideButton(this.provider.get()));
    }
}
