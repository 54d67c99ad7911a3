/*
 * Supplies a CampaignApi to the dependency graph: each get builds a new instance and fills its
 * config and context from the providers passed in at construction.
 */
package app.feedback;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CampaignApiFactory implements Factory {
    public final Provider<ApiConfig> networkProvider;

    public final Provider<EventLogger> sessionProvider;

    public final Provider<Context> contextProvider;

    public CampaignApiFactory(Provider<ApiConfig> provider, Provider<EventLogger> provider2, Provider<Context> provider3) {
        this.networkProvider = provider;
        this.sessionProvider = provider2;
        this.contextProvider = provider3;
    }

    public static CampaignApiFactory create(Provider<ApiConfig> provider, Provider<EventLogger> provider2, Provider<Context> provider3) {
        return new CampaignApiFactory(provider, provider2, provider3);
    }

    @Override
    public Object get() {
        // The providers are asked on every get, not at construction, so each new CampaignApi takes
        // whatever config and context they hold at that moment.
        CampaignApi surveyApi = new CampaignApi();
        CampaignApiInjector.setConfig(surveyApi, this.networkProvider.get());
        this.sessionProvider.get();
        CampaignApiInjector.setContext(surveyApi, this.contextProvider.get());
        return surveyApi;
    }
}
