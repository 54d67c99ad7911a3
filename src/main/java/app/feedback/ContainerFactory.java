/*
 * Dagger factory that builds a new BlurredSheetDialog on every get() from four providers: close
 * listener, current-activity holder, campaign and SDK settings. Each call fetches the values in
 * constructor-argument order.
 */
package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class ContainerFactory implements Factory {

    public final Provider<DialogCloseListener> closeProvider;

    public final Provider<CurrentActivityHolder> trackerProvider;

    public final Provider<Campaign> campaignProvider;

    public final Provider<SdkSettings> settingsProvider;

    /**
     * The campaign and settings providers are typed Factory, a subtype of Provider, so they fit
     * the Provider fields; the other two are raw.
     */
    public ContainerFactory(
            Provider closeProvider,
            Provider trackerProvider,
            Factory campaignProvider,
            Factory settingsProvider
    ) {
        this.closeProvider = closeProvider;
        this.trackerProvider = trackerProvider;
        this.campaignProvider = campaignProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ContainerFactory create(
            Provider closeProvider,
            Provider trackerProvider,
            Factory campaignProvider,
            Factory settingsProvider
    ) {
        return new ContainerFactory(closeProvider, trackerProvider, campaignProvider, settingsProvider);
    }

    @Override
    public final Object get() {
        // No caching: two get() calls give two separate dialogs.
        return new BlurredSheetDialog(
                closeProvider.get(),
                trackerProvider.get(),
                campaignProvider.get(),
                settingsProvider.get()
        );
    }
}
