package app.feedback;
import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class CampaignManagerFactory implements Factory {

    public final Provider<EventLogger> clientProvider;

    public final Provider<CampaignQueue> configProvider;

    public final Provider<Map<String, Campaign>> campaignsProvider;

    public final Provider<ExternalListenerHolder> interceptorProvider;

    public final Provider<FeedbackSdkImpl.CampaignFinishListener> handlerProvider;

    public final Provider<ParamsMap> listenerProvider;

    public final Provider<SdkSettings> fieldsProvider;

    /**
     * Five of the providers are raw, so their value types are not checked when this factory is
     * built.
     */
    public CampaignManagerFactory(
            Provider clientProvider,
            Provider configProvider,
            Provider campaignsProvider,
            Provider interceptorProvider,
            Factory handlerProvider,
            Provider listenerProvider,
            Provider fieldsProvider
    ) {
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
        this.campaignsProvider = campaignsProvider;
        this.interceptorProvider = interceptorProvider;
        this.handlerProvider = handlerProvider;
        this.listenerProvider = listenerProvider;
        this.fieldsProvider = fieldsProvider;
    }

    public static CampaignManagerFactory create(
            Provider clientProvider,
            Provider configProvider,
            Provider campaignsProvider,
            Provider interceptorProvider,
            Factory handlerProvider,
            Provider listenerProvider,
            Provider fieldsProvider
    ) {
        return new CampaignManagerFactory(
                clientProvider,
                configProvider,
                campaignsProvider,
                interceptorProvider,
                handlerProvider,
                listenerProvider,
                fieldsProvider
        );
    }

    /**
     * Builds a fresh FieldColorMapping per call and fills all seven fields before returning, so
     * callers never receive a half-set instance.
     */
    @Override
    public final Object get() {
        final FieldColorMapping instance = new FieldColorMapping();
        // Setter names do not follow the provider names: clientProvider goes to setSession,
        // interceptorProvider to setRepository, and handlerProvider to setConfig.
        AppInjector.setSession(instance, clientProvider.get());
        AppInjector.setStore(instance, configProvider.get());
        AppInjector.setCampaigns(instance, campaignsProvider.get());
        AppInjector.setRepository(instance, interceptorProvider.get());
        AppInjector.setConfig(instance, handlerProvider.get());
        AppInjector.setAnalytics(instance, listenerProvider.get());
        AppInjector.setRouter(instance, fieldsProvider.get());
        return instance;
    }
}
