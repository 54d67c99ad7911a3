package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class ContainerFactory implements Factory {

    public final Provider<DialogCloseListener> sessionProvider;

    public final Provider<ActivityTracker3> userProvider;

    public final Provider<Campaign> campaignProvider;

    public final Provider<SdkSettings> fieldsProvider;

    /**
     * Raw providers are accepted here, so a provider of the wrong type fails only when get()
     * passes its value on.
     */
    public ContainerFactory(
            Provider sessionProvider,
            Provider userProvider,
            Factory campaignProvider,
            Factory fieldsProvider
    ) {
        this.sessionProvider = sessionProvider;
        this.userProvider = userProvider;
        this.campaignProvider = campaignProvider;
        this.fieldsProvider = fieldsProvider;
    }

    public static ContainerFactory create(
            Provider sessionProvider,
            Provider userProvider,
            Factory campaignProvider,
            Factory fieldsProvider
    ) {
        return new ContainerFactory(sessionProvider, userProvider, campaignProvider, fieldsProvider);
    }

    /**
     * Each call reads all four providers and builds a new dialog; the argument order follows the
     * BlurredSheetDialog constructor, not the field names.
     */
    @Override
    public final Object get() {
        return new BlurredSheetDialog(
                sessionProvider.get(),
                userProvider.get(),
                campaignProvider.get(),
                fieldsProvider.get()
        );
    }
}
