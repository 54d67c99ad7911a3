package app.feedback;

import java.util.Map;

import ru.ixrenia.sdk.api.network.entities.Campaign;

/**
 * Устанавливает:
 * <p> {@link IxreNiaImpl#loadedCampaigns}
 * <p> {@link IxreNiaImpl#logEvent}
 * <p> {@link IxreNiaImpl#urlBuilder}
 * <p> {@link IxreNiaImpl#externalListenerHelper}
 * <p> {@link IxreNiaImpl#sdkProperties}
 * <p> {@link IxreNiaImpl#sdkSettings}
 * <p> {@link IxreNiaImpl#networkManager}
 */
public final class ScreenFieldInjector {

    /**
     * Each setter overwrites one field of IxreNiaImpl without checks; the setter names do not
     * match the fields, so choose by parameter type.
     */
    public static void setCampaigns(
            IxreNiaImpl instance,
            Map<String, Campaign> loadedCampaigns
    ) {
        instance.loadedCampaigns = loadedCampaigns;
    }

    public static void setRepository(
            IxreNiaImpl instance,
            EventLogger logEvent
    ) {
        instance.logEvent = logEvent;
    }

    /**
     * Stores an ApiConfig in urlBuilder; no clock is involved.
     */
    public static void setClock(
            IxreNiaImpl instance,
            ApiConfig urlBuilder
    ) {
        instance.urlBuilder = urlBuilder;
    }

    public static void setListener(
            IxreNiaImpl instance,
            ExternalListenerHolder externalListenerHelper
    ) {
        instance.externalListenerHelper = externalListenerHelper;
    }

    public static void setSender(
            IxreNiaImpl instance,
            Analytics sdkProperties
    ) {
        instance.sdkProperties = sdkProperties;
    }

    public static void setStorage(
            IxreNiaImpl instance,
            SdkSettings sdkSettings
    ) {
        instance.sdkSettings = sdkSettings;
    }

    /**
     * Stores a CampaignQueue in networkManager, not a config object.
     */
    public static void setConfig(
            IxreNiaImpl instance,
            CampaignQueue networkManager
    ) {
        instance.networkManager = networkManager;
    }
}
