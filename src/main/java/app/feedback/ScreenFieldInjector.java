/*
 * Static setters that inject seven dependencies into the fields of FeedbackSdkImpl: the loaded
 * campaigns map, event logger, ApiConfig, external listener holder, ParamsMap properties,
 * SdkSettings and a CampaignQueue. The setters do not depend on one another. Any field whose
 * setter has not yet run keeps whatever value the instance already had.
 */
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
     * Each setter overwrites one field of FeedbackSdkImpl without checks.
     */
    public static void setLoadedCampaigns(
            FeedbackSdkImpl instance,
            Map<String, Campaign> loadedCampaigns
    ) {
        // The map is stored by reference, so later changes the caller makes to it are seen through
        // the instance.
        instance.loadedCampaigns = loadedCampaigns;
    }

    public static void setLogEvent(
            FeedbackSdkImpl instance,
            EventLogger logEvent
    ) {
        instance.logEvent = logEvent;
    }

    public static void setUrlBuilder(
            FeedbackSdkImpl instance,
            ApiConfig urlBuilder
    ) {
        // Field name and parameter type differ here: urlBuilder receives an ApiConfig.
        instance.urlBuilder = urlBuilder;
    }

    public static void setExternalListenerHelper(
            FeedbackSdkImpl instance,
            ExternalListenerHolder externalListenerHelper
    ) {
        instance.externalListenerHelper = externalListenerHelper;
    }

    public static void setSdkProperties(
            FeedbackSdkImpl instance,
            ParamsMap sdkProperties
    ) {
        instance.sdkProperties = sdkProperties;
    }

    public static void setSdkSettings(
            FeedbackSdkImpl instance,
            SdkSettings sdkSettings
    ) {
        instance.sdkSettings = sdkSettings;
    }

    public static void setNetworkManager(
            FeedbackSdkImpl instance,
            CampaignQueue networkManager
    ) {
        // Field name and parameter type differ here: networkManager receives a CampaignQueue.
        instance.networkManager = networkManager;
    }
}
