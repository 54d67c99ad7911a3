package app.feedback;

import ru.ixrenia.sdk.api.network.entities.Campaign;
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult;

/**
 * Field setters for CampaignController2; each replaces the current value without null checks.
 */
public final class CampaignInjector {
    public static void setCampaign(CampaignController2 instance, Campaign campaign) {
        instance.currentCampaign = campaign;
    }

    public static void setPagesResult(CampaignController2 instance, CampaignPagesResult campaignPagesResult) {
        instance.campaignPagesResult = campaignPagesResult;
    }

    /**
     * Names differ from fields: setHolder fills transformManager and setDelegate fills
     * campaignPages.
     */
    public static void setHolder(CampaignController2 instance, PageNavigator holder) {
        instance.transformManager = holder;
    }

    public static void setPresenter(CampaignController2 instance, BaseDialogController presenter) {
        instance.campaignDialogWrapper = presenter;
    }

    public static void setDelegate(CampaignController2 instance, PageCursor cursor) {
        instance.campaignPages = cursor;
    }

    public static void setNavigator(CampaignController2 instance, CampaignResultListener listener) {
        instance.campaignResultListener = listener;
    }
}
