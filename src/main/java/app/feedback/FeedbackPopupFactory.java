/*
 * Builds a new FeedbackPopup on each get() from four providers: the close listener, the activity
 * holder, the campaign and the SDK settings. Each provider is asked once per call, in constructor
 * order, and none of the values is null-checked.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Campaign;

/** The popup host of a POPUP campaign (as ContainerFactory builds the bottom sheet). */
public final class FeedbackPopupFactory implements Factory<FeedbackPopup> {
    public final Provider<DialogCloseListener> closeProvider;
    public final Provider<CurrentActivityHolder> trackerProvider;
    public final Provider<Campaign> campaignProvider;
    public final Provider<SdkSettings> settingsProvider;

    public FeedbackPopupFactory(Provider<DialogCloseListener> closeProvider, Provider<CurrentActivityHolder> trackerProvider, Provider<Campaign> campaignProvider, Provider<SdkSettings> settingsProvider) {
        this.closeProvider = closeProvider;
        this.trackerProvider = trackerProvider;
        this.campaignProvider = campaignProvider;
        this.settingsProvider = settingsProvider;
    }

    public static FeedbackPopupFactory create(Provider<DialogCloseListener> closeProvider, Provider<CurrentActivityHolder> trackerProvider, Provider<Campaign> campaignProvider, Provider<SdkSettings> settingsProvider) {
        return new FeedbackPopupFactory(closeProvider, trackerProvider, campaignProvider, settingsProvider);
    }

    @Override
    public FeedbackPopup get() {
        // The campaign is drawn at the moment of the call, so each popup gets whatever campaign
        // the provider binds at that time.
        return new FeedbackPopup(closeProvider.get(), trackerProvider.get(), campaignProvider.get(), settingsProvider.get());
    }
}
