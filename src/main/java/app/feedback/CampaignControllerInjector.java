package app.feedback;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/** Field setters for CampaignController; values are stored as given. */
public final class CampaignControllerInjector {
    public static void setCompositeDisposable(CampaignController instance, CompositeDisposable disposable) {
        instance.compositeDisposable = disposable;
    }

    /** The controller keeps no page cursor: its screens take it from the component. */
    public static void prepareCampaign(CampaignController instance) {
    }

    /** The controller keeps no pages result: its screens take it from the component. */
    public static void prepareResult(CampaignController instance) {
    }

    public static void setResultListener(CampaignController instance, CampaignResultListener listener) {
        instance.campaignResultListener = listener;
    }

    public static void setCurrentActivityHelper(CampaignController instance, CurrentActivityHolder holder) {
        instance.currentActivityHelper = holder;
    }
}
