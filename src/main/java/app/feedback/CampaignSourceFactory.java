package app.feedback;

import javax.inject.Provider;

public final class CampaignSourceFactory implements ue.b_2 {

    public final Provider<SdkSettings> sourceProvider;

    public CampaignSourceFactory(Provider<SdkSettings> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static CampaignSourceFactory create(Provider<SdkSettings> sourceProvider) {
        return new CampaignSourceFactory(sourceProvider);
    }

    /**
     * Creates a new EventLogger per call and sets its SdkSettings before returning it.
     */
    @Override
    public final Object get() {
        final EventLogger instance = new EventLogger();
        SessionInjector.setProvider(instance, sourceProvider.get());
        return instance;
    }
}
