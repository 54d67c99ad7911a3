/*
 * Static setters that write collaborators straight into fields of a CampaignResultHandler: the
 * campaign map keyed by string, finish listener, event logger, external listener holder, user
 * properties, SDK settings and campaign queue. Each setter is a single assignment with no other
 * effect, so the calls can come in any order and a second call for the same field keeps only the
 * last value.
 */
package app.feedback;

import java.util.Map;

import ru.ixrenia.sdk.api.network.entities.Campaign;

/**
 * Field setters for CampaignResultHandler; values are stored as given, with no null checks.
 */
public final class AppInjector {
    public static void setCampaigns(CampaignResultHandler instance, Map<String, Campaign> map) {
        instance.campaigns = map;
    }

    public static void setFinishListener(CampaignResultHandler instance, FeedbackSdkImpl.CampaignFinishListener finishListener) {
        instance.finishListener = finishListener;
    }

    public static void setEventLogger(CampaignResultHandler instance, EventLogger eventLogger) {
        instance.eventLogger = eventLogger;
    }

    public static void setExternalListenerHolder(CampaignResultHandler instance, ExternalListenerHolder externalListenerHolder) {
        instance.externalListenerHolder = externalListenerHolder;
    }

    public static void setUserProperties(CampaignResultHandler instance, ParamsMap userProperties) {
        instance.userProperties = userProperties;
    }

    public static void setSdkSettings(CampaignResultHandler instance, SdkSettings sdkSettings) {
        instance.sdkSettings = sdkSettings;
    }

    public static void setCampaignQueue(CampaignResultHandler instance, CampaignQueue campaignQueue) {
        instance.campaignQueue = campaignQueue;
    }
}
