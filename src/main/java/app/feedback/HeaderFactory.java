package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class HeaderFactory implements Factory {

    public final Provider<Campaign> campaignProvider;

    public final Provider<PageCursor> configProvider;

    public final Provider<PageResultListener> storageProvider;

    public final Provider<io.reactivex.rxjava3.disposables.CompositeDisposable> clockProvider;

    public final Provider<ActivityTracker3> sessionProvider;

    /**
     * Only campaignProvider is typed Factory; the rest are raw, so their value types go unchecked
     * until get() hands them on.
     */
    public HeaderFactory(
            Factory campaignProvider,
            Provider configProvider,
            Provider storageProvider,
            Provider clockProvider,
            Provider sessionProvider
    ) {
        this.campaignProvider = campaignProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.clockProvider = clockProvider;
        this.sessionProvider = sessionProvider;
    }

    public static HeaderFactory create(
            Factory campaignProvider,
            Provider configProvider,
            Provider storageProvider,
            Provider clockProvider,
            Provider sessionProvider
    ) {
        return new HeaderFactory(
                campaignProvider,
                configProvider,
                storageProvider,
                clockProvider,
                sessionProvider
        );
    }

    /**
     * Builds a new PageNavigator per call, reading all five providers in constructor order.
     */
    @Override
    public final Object get() {
        return new PageNavigator(
                campaignProvider.get(),
                configProvider.get(),
                storageProvider.get(),
                clockProvider.get(),
                sessionProvider.get()
        );
    }
}
