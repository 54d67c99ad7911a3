/*
 * Builds a CampaignQueue for Dagger. On every get() it draws one value from each of seven
 * providers and passes them to the module's createCampaignManager. Nothing is cached here, so
 * whether callers share one queue depends on the module and any scoping around this factory.
 * checkNotNullFromProvides makes a null return from the module fail at once instead of being
 * handed on.
 */
package app.feedback;

import java.util.Map;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the CampaignQueue built by AppFactory.createCampaignManager from seven dependencies.
 */
public final class CampaignQueueFactory implements Factory {
    public final AppFactory module;

    public final Provider<CampaignApi> surveyProvider;

    public final Provider<String> tokenProvider;

    public final Provider<EventLogger> sessionProvider;

    public final Provider<SdkSettings> storeProvider;

    public final Provider<RequestQueueDatabase> eventProvider;

    public final Provider<ExternalListenerHolder> analyticsProvider;

    /**
     * Campaigns keyed by String; the same map type is also injected into CampaignResultHandler.
     */
    public final Provider<Map<String, Campaign>> campaignsProvider;

    /**
     * Each provider is stored as is and asked for its value only inside get(). The field names do
     * not follow the types: for example, eventProvider holds the RequestQueueDatabase and
     * surveyProvider the CampaignApi.
     */
    public CampaignQueueFactory(AppFactory appFactory, Provider<CampaignApi> provider, Provider<String> provider2, Provider<EventLogger> provider3, Provider<SdkSettings> provider4, Provider<RequestQueueDatabase> provider5, Provider<ExternalListenerHolder> provider6, Provider<Map<String, Campaign>> provider7) {
        this.module = appFactory;
        this.surveyProvider = provider;
        this.tokenProvider = provider2;
        this.sessionProvider = provider3;
        this.storeProvider = provider4;
        this.eventProvider = provider5;
        this.analyticsProvider = provider6;
        this.campaignsProvider = provider7;
    }

    public static CampaignQueueFactory create(AppFactory appFactory, Provider<CampaignApi> provider, Provider<String> provider2, Provider<EventLogger> provider3, Provider<SdkSettings> provider4, Provider<RequestQueueDatabase> provider5, Provider<ExternalListenerHolder> provider6, Provider<Map<String, Campaign>> provider7) {
        return new CampaignQueueFactory(appFactory, provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    @Override
    public Object get() {
        // The providers are called left to right, matching createCampaignManager's parameter
        // order. The cast only narrows the value; get() still returns Object because the raw
        // Factory interface requires it.
        return (CampaignQueue) Preconditions.checkNotNullFromProvides(this.module.createCampaignManager(this.surveyProvider.get(), this.tokenProvider.get(), this.sessionProvider.get(), this.storeProvider.get(), this.eventProvider.get(), this.analyticsProvider.get(), this.campaignsProvider.get()));
    }
}
