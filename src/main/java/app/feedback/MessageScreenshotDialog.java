/*
 * Defers building the message dialog until get(), when it reads the Activity provider and then the
 * Design provider and passes both to FeedbackMessageDialog's constructor.
 */
package app.feedback;

import android.app.Activity;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Design;

/** A new FeedbackMessageDialog (delete confirmation, the three-image notice) at each get(). */
public final class MessageScreenshotDialog implements Provider<FeedbackMessageDialog> {
    private final Provider<Activity> activityProvider;
    private final Provider<Design> designProvider;

    /**
     * Private, so create() is the only way to get this provider.
     */
    private MessageScreenshotDialog(Provider<Activity> activityProvider, Provider<Design> designProvider) {
        this.activityProvider = activityProvider;
        this.designProvider = designProvider;
    }

    public static MessageScreenshotDialog create(Provider<Activity> activityProvider, Provider<Design> designProvider) {
        return new MessageScreenshotDialog(activityProvider, designProvider);
    }

    @Override
    public FeedbackMessageDialog get() {
        // Any failure in either provider shows up here, not when create() is called.
        return new FeedbackMessageDialog(activityProvider.get(), designProvider.get());
    }
}
