package app.feedback

import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.RequestType
import xyz.zenvenix.feedback.FeedbackSdk

/**
 * The SDK's CampaignResultListener: a start sends a visit; the answers go to the queue with the
 * user properties, each screenshot first, and the host hears that the campaign finished.
 */
class FieldColorMapping : CampaignResultListener {
    lateinit var campaigns: Map<String, Campaign>
    lateinit var config: FeedbackSdkImpl.CampaignFinishListener
    lateinit var eventLogger: EventLogger
    lateinit var repository: ExternalListenerHolder
    lateinit var analytics: ParamsMap
    lateinit var sdkSettings: SdkSettings
    lateinit var store: CampaignQueue

    override fun onCampaignStart(campaign: Campaign) {
        eventLogger.logEventWithParams(LogMessage.CAMPAIGN_STARTED, campaign.campaignId.toString())
        store.submitRequest(RequestType.POST_VISITS, campaign.projectId)
    }

    override fun onCampaignResult(pagesResult: CampaignPagesResult, campaign: Campaign, finished: Boolean) {
        val gson = FeedbackSdk.sdkComponent.gson
        pagesResult.properties = LinkedHashMap(analytics.map)
        pagesResult.screenshots.forEach { store.submitRequest(RequestType.POST_SCREENSHOT, gson.toJson(it)) }
        store.submitRequest(RequestType.POST_ANSWERS, gson.toJson(pagesResult))
        eventLogger.logEventWithParams(LogMessage.CAMPAIGN_FINISH, campaign.campaignId.toString())
        config.onCampaignFinish(campaign.campaignId, finished)
    }

    override fun onFieldAnswered(campaign: Campaign, field: BaseFormField) {
        if (sdkSettings.fieldsEventEnabled) {
            eventLogger.logEventWithParams(LogMessage.EVENT_FIELDS, field.field.id, field.getSelectedOptions().joinToString())
        }
    }
}
