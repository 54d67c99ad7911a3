/*
 * Static setters that place the campaign, its pages result, page navigator, dialog controller,
 * page cursor and result listener into fields of a CampaignScreen. Each is one assignment with no
 * side effects, so order is free and a later call for the same field overwrites the earlier one.
 * setCampaign writes the field currentCampaign, and setPagesResult writes campaignPagesResult.
 */
package app.feedback;

import ru.ixrenia.sdk.api.network.entities.Campaign;
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult;

/**
 * Field setters for CampaignScreen; each replaces the current value without null checks.
 */
public final class CampaignInjector {
    public static void setCampaign(CampaignScreen instance, Campaign campaign) {
        instance.currentCampaign = campaign;
    }

    public static void setPagesResult(CampaignScreen instance, CampaignPagesResult campaignPagesResult) {
        instance.campaignPagesResult = campaignPagesResult;
    }

    public static void setTransformManager(CampaignScreen instance, PageNavigator transformManager) {
        instance.transformManager = transformManager;
    }

    public static void setCampaignDialogWrapper(CampaignScreen instance, BaseDialogController dialogWrapper) {
        instance.campaignDialogWrapper = dialogWrapper;
    }

    public static void setCampaignPages(CampaignScreen instance, PageCursor cursor) {
        instance.campaignPages = cursor;
    }

    public static void setCampaignResultListener(CampaignScreen instance, CampaignResultListener listener) {
        instance.campaignResultListener = listener;
    }
}
