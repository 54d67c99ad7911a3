/*
 * Picks the dialog wrapper for a campaign by its type; only the chosen Lazy is resolved with
 * get(), so the other wrapper need not be created.
 */
package app.feedback

import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignType
import dagger.Lazy

class DialogSelector {
    fun selectDialog(
        currentCampaign: Campaign,
        popupDialogWrapper: Lazy<BaseDialogController>,
        bottomSheetDialogWrapper: Lazy<BaseDialogController>
    ): BaseDialogController {
        return when (currentCampaign.type) {
            CampaignType.POPUP -> popupDialogWrapper.get()
            CampaignType.BOTTOM_SHEET -> bottomSheetDialogWrapper.get()
        }
    }
}
