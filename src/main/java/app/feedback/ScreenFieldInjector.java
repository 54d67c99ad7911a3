package app.feedback;

import java.util.Map;

import ru.ixrenia.sdk.api.network.entities.Campaign;

/**
 * Устанавливает:
 * <p> {@link FeedbackSdkImpl#loadedCampaigns}
 * <p> {@link FeedbackSdkImpl#logEvent}
 * <p> {@link FeedbackSdkImpl#urlBuilder}
 * <p> {@link FeedbackSdkImpl#externalListenerHelper}
 * <p> {@link FeedbackSdkImpl#sdkProperties}
 * <p> {@link FeedbackSdkImpl#sdkSettings}
 * <p> {@link FeedbackSdkImpl#networkManager}
 */
public final class ScreenFieldInjector {

    /**
     * Each setter overwrites one field of FeedbackSdkImpl without checks; the setter names do not
     * match the fields, so choose by parameter type.
     */
    public static void setCampaigns(
            FeedbackSdkImpl instance,
            Map<String, Campaign> loadedCampaigns
    ) {
        instance.loadedCampaigns = loadedCampaigns;
    }

    public static void setRepository(
            FeedbackSdkImpl instance,
            EventLogger logEvent
    ) {
        instance.logEvent = logEvent;
    }

    /**
     * Stores an ApiConfig in urlBuilder; no clock is involved.
     */
    public static void setClock(
            FeedbackSdkImpl instance,
            ApiConfig urlBuilder
    ) {
        instance.urlBuilder = urlBuilder;
    }

    public static void setListener(
            FeedbackSdkImpl instance,
            ExternalListenerHolder externalListenerHelper
    ) {
        instance.externalListenerHelper = externalListenerHelper;
    }

    public static void setSender(
            FeedbackSdkImpl instance,
            ParamsMap sdkProperties
    ) {
        instance.sdkProperties = sdkProperties;
    }

    public static void setStorage(
            FeedbackSdkImpl instance,
            SdkSettings sdkSettings
    ) {
        instance.sdkSettings = sdkSettings;
    }

    /**
     * Stores a CampaignQueue in networkManager, not a config object.
     */
    public static void setConfig(
            FeedbackSdkImpl instance,
            CampaignQueue networkManager
    ) {
        instance.networkManager = networkManager;
    }
}
