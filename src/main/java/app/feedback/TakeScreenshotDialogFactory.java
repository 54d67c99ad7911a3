/*
 * A Dagger factory that makes a new TakeScreenshotDialog from the Activity and Design that its
 * providers return.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Design;

public final class TakeScreenshotDialogFactory implements Factory<TakeScreenshotDialog> {
    public final Provider<android.app.Activity> activityProvider;
    public final Provider<Design> designProvider;

    public TakeScreenshotDialogFactory(Provider<android.app.Activity> activityProvider, Provider<Design> designProvider) {
        this.activityProvider = activityProvider;
        this.designProvider = designProvider;
    }

    public static TakeScreenshotDialogFactory create(Provider<android.app.Activity> activityProvider, Provider<Design> designProvider) {
        return new TakeScreenshotDialogFactory(activityProvider, designProvider);
    }

    @Override
    public TakeScreenshotDialog get() {
        // Both providers are queried on every call, so each dialog gets the activity and design
        // supplied at that moment.
        return new TakeScreenshotDialog(activityProvider.get(), designProvider.get());
    }
}
