/*
 * Dagger factory for the attach button: get() takes a screenshot button component from its
 * provider, has the activity helper build the button from it, and rejects a null result.
 */
package app.feedback;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AttachButtonFactory implements Factory {
    public final ActivityHelper module;

    public final Provider<ScreenshotButtonComponent> componentProvider;

    /**
     * The component provider comes in as a raw Factory, so get() relies on it yielding a
     * ScreenshotButtonComponent.
     */
    public AttachButtonFactory(ActivityHelper activityHelper, Factory componentProvider) {
        this.module = activityHelper;
        this.componentProvider = componentProvider;
    }

    public static AttachButtonFactory create(ActivityHelper activityHelper, Factory componentProvider) {
        return new AttachButtonFactory(activityHelper, componentProvider);
    }

    @Override
    public Object get() {
        // checkNotNullFromProvides throws if createAttachButton returns null.
        return Preconditions.checkNotNullFromProvides(this.module.createAttachButton(this.componentProvider.get()));
    }
}
