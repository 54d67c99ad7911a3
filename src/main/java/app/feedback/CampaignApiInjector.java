/*
 * CampaignApiFactory.get() sets the config, then the context, on each new CampaignApi; the config
 * lands in urlBuilder.
 */
package app.feedback;

import android.content.Context;

/** Field setters for CampaignApi. */
public final class CampaignApiInjector {
    public static void setConfig(CampaignApi instance, ApiConfig config) {
        instance.urlBuilder = config;
    }

    public static void setContext(CampaignApi instance, Context context) {
        instance.applicationContext = context;
    }
}
