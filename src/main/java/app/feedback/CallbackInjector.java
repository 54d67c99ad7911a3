/*
 * Writes a lazy CampaignApi handle into a LoadImageAdapter's networkApi field as given.
 */
package app.feedback;

import dagger.Lazy;

public final class CallbackInjector {
    public static void setNetworkApi(LoadImageAdapter instance, Lazy<CampaignApi> networkApi) {
        instance.networkApi = networkApi;
    }
}
