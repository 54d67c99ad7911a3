package app.feedback;

import dagger.Lazy;

public final class CallbackInjector {
    /**
     * Stores the lazy supplier as is; the api is not created here.
     */
    public static void setCallback(LoadImageAdapter instance, Lazy<CampaignApi> supplier) {
        instance.networkApi = supplier;
    }
}
