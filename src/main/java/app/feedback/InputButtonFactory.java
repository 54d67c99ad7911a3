package app.feedback;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InputButtonFactory implements Factory {
    public final ActivityHelper module;

    public final Provider<ResultCallback> provider;

    public InputButtonFactory(ActivityHelper activityHelper, Factory provider) {
        this.module = activityHelper;
        this.provider = provider;
    }

    public static InputButtonFactory create(ActivityHelper activityHelper, Factory provider) {
        return new InputButtonFactory(activityHelper, provider);
    }

    @Override
    public Object get() {
        return (ScreenshotButton) Preconditions.checkNotNullFromProvides(this.module.createAttachButton(this.provider.get()));
    }
}
