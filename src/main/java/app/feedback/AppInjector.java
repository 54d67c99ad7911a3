package app.feedback;

import java.util.Map;

import ru.ixrenia.sdk.api.network.entities.Campaign;

/**
 * Field setters for FieldColorMapping; values are stored as given, with no null checks.
 */
public final class AppInjector {
    public static void setCampaigns(FieldColorMapping instance, Map<String, Campaign> map) {
        instance.campaigns = map;
    }

    public static void setConfig(FieldColorMapping instance, FeedbackSdkImpl.CampaignFinishListener config) {
        instance.config = config;
    }

    /**
     * Setter names differ from field names: setSession writes eventLogger and setRouter writes
     * sdkSettings.
     */
    public static void setSession(FieldColorMapping instance, EventLogger session) {
        instance.eventLogger = session;
    }

    public static void setRepository(FieldColorMapping instance, ExternalListenerHolder repository) {
        instance.repository = repository;
    }

    public static void setAnalytics(FieldColorMapping instance, ParamsMap analytics) {
        instance.analytics = analytics;
    }

    public static void setRouter(FieldColorMapping instance, SdkSettings router) {
        instance.sdkSettings = router;
    }

    public static void setStore(FieldColorMapping instance, CampaignQueue store) {
        instance.store = store;
    }
}
