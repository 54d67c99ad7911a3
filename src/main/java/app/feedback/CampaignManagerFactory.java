/*
 * Dagger factory that assembles a CampaignResultHandler by field injection rather than through
 * constructor arguments. It keeps seven providers, one per dependency. get() creates an empty
 * handler with the no-argument constructor and then passes it through the AppInjector setters,
 * drawing a value from each provider at that moment. Whether each value is shared or new depends
 * on how its provider is scoped, which this class does not decide.
 */
package app.feedback;
import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class CampaignManagerFactory implements Factory {

    public final Provider<EventLogger> eventLoggerProvider;

    public final Provider<CampaignQueue> campaignQueueProvider;

    public final Provider<Map<String, Campaign>> campaignsProvider;

    public final Provider<ExternalListenerHolder> externalListenerHolderProvider;

    public final Provider<FeedbackSdkImpl.CampaignFinishListener> finishListenerProvider;

    public final Provider<ParamsMap> userPropertiesProvider;

    public final Provider<SdkSettings> sdkSettingsProvider;

    /**
     * Parameters arrive as raw Provider and Factory types and are stored in generic fields without
     * a check, so a wrong value type only shows up as a cast failure when get() uses it.
     */
    public CampaignManagerFactory(
            Provider eventLoggerProvider,
            Provider campaignQueueProvider,
            Provider campaignsProvider,
            Provider externalListenerHolderProvider,
            Factory finishListenerProvider,
            Provider userPropertiesProvider,
            Provider sdkSettingsProvider
    ) {
        this.eventLoggerProvider = eventLoggerProvider;
        this.campaignQueueProvider = campaignQueueProvider;
        this.campaignsProvider = campaignsProvider;
        this.externalListenerHolderProvider = externalListenerHolderProvider;
        this.finishListenerProvider = finishListenerProvider;
        this.userPropertiesProvider = userPropertiesProvider;
        this.sdkSettingsProvider = sdkSettingsProvider;
    }

    /**
     * Static creation point with the same parameters and order as the constructor.
     */
    public static CampaignManagerFactory create(
            Provider eventLoggerProvider,
            Provider campaignQueueProvider,
            Provider campaignsProvider,
            Provider externalListenerHolderProvider,
            Factory finishListenerProvider,
            Provider userPropertiesProvider,
            Provider sdkSettingsProvider
    ) {
        return new CampaignManagerFactory(
                eventLoggerProvider,
                campaignQueueProvider,
                campaignsProvider,
                externalListenerHolderProvider,
                finishListenerProvider,
                userPropertiesProvider,
                sdkSettingsProvider
        );
    }

    /**
     * Builds a fresh CampaignResultHandler per call and fills all seven fields before returning, so
     * callers never receive a half-set instance.
     */
    @Override
    public final Object get() {
        final CampaignResultHandler instance = new CampaignResultHandler();
        // Each provider is asked once per get() call, in this order. A provider that throws stops
        // the sequence before the later ones run, and no handler is returned.
        AppInjector.setEventLogger(instance, eventLoggerProvider.get());
        AppInjector.setCampaignQueue(instance, campaignQueueProvider.get());
        AppInjector.setCampaigns(instance, campaignsProvider.get());
        AppInjector.setExternalListenerHolder(instance, externalListenerHolderProvider.get());
        AppInjector.setFinishListener(instance, finishListenerProvider.get());
        AppInjector.setUserProperties(instance, userPropertiesProvider.get());
        AppInjector.setSdkSettings(instance, sdkSettingsProvider.get());
        return instance;
    }
}
