package app.feedback

import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignType
import te.a_2

object DialogSelector {
    /**
     * Only the wrapper that matches the campaign type has get() called. The when is exhaustive, so
     * a new CampaignType fails compilation here.
     */
    fun selectDialog(
        currentCampaign: Campaign,
        popupDialogWrapper: a_2<BaseDialogController>,
        bottomSheetDialogWrapper: a_2<BaseDialogController>
    ): BaseDialogController {
        return when (currentCampaign.type) {
            CampaignType.POPUP -> popupDialogWrapper.get()
            CampaignType.BOTTOM_SHEET -> bottomSheetDialogWrapper.get()
        }
    }
}
