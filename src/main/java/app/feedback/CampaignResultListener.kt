package app.feedback

import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult

/** What a running campaign reports: its start, its answers, each answered field. */
interface CampaignResultListener {
    fun onCampaignStart(campaign: Campaign)
    fun onCampaignResult(pagesResult: CampaignPagesResult, campaign: Campaign, finished: Boolean)
    fun onFieldAnswered(campaign: Campaign, field: BaseFormField)
}
