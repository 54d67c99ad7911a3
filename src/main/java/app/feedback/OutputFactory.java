/*
 * Produces a ScreenshotButton by resolving a ScreenshotButtonComponent and handing it to
 * ActivityHelper.createTakeButton, repeating both steps on every get().
 */
package app.feedback;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OutputFactory implements Factory {
    public final ActivityHelper module;

    public final Provider<ScreenshotButtonComponent> provider;

    public OutputFactory(ActivityHelper activityHelper, Factory provider) {
        this.module = activityHelper;
        this.provider = provider;
    }

    public static OutputFactory create(ActivityHelper activityHelper, Factory provider) {
        return new OutputFactory(activityHelper, provider);
    }

    @Override
    public Object get() {
        // checkNotNullFromProvides throws NullPointerException if createTakeButton returns null,
        // so a null never leaves this factory; the result is cast to ScreenshotButton and returned
        // as Object.
        return (ScreenshotButton) Preconditions.checkNotNullFromProvides(this.module.createTakeButton(this.provider.get()));
    }
}
