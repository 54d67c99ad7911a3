/*
 * Turns a campaign's callbacks into log lines, queued requests and a finish notice to the host.
 * All seven lateinit fields must be injected before the first callback, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package app.feedback

import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.RequestType
import xyz.zenvenix.feedback.FeedbackSdk

/**
 * The SDK's CampaignResultListener: a start sends a visit; the answers go to the queue with the
 * user properties, each screenshot first, and the host hears that the campaign finished.
 */
class CampaignResultHandler : CampaignResultListener {
    lateinit var campaigns: Map<String, Campaign>
    lateinit var finishListener: FeedbackSdkImpl.CampaignFinishListener
    lateinit var eventLogger: EventLogger
    lateinit var externalListenerHolder: ExternalListenerHolder
    lateinit var userProperties: ParamsMap
    lateinit var sdkSettings: SdkSettings
    lateinit var campaignQueue: CampaignQueue

    override fun onCampaignStart(campaign: Campaign) {
        eventLogger.logEventWithParams(LogMessage.CAMPAIGN_STARTED, campaign.campaignId.toString())
        campaignQueue.submitRequest(RequestType.POST_VISITS, campaign.projectId)
    }

    override fun onCampaignResult(pagesResult: CampaignPagesResult, campaign: Campaign, finished: Boolean) {
        val gson = FeedbackSdk.sdkComponent.gson
        // The user properties are copied into a new LinkedHashMap, so later changes to
        // userProperties leave this result unchanged. This must happen before the result is
        // serialized below.
        pagesResult.properties = LinkedHashMap(userProperties.map)
        // Each screenshot is submitted as its own POST_SCREENSHOT request before POST_ANSWERS.
        // With no screenshots, only the answers are submitted.
        pagesResult.screenshots.forEach { campaignQueue.submitRequest(RequestType.POST_SCREENSHOT, gson.toJson(it)) }
        campaignQueue.submitRequest(RequestType.POST_ANSWERS, gson.toJson(pagesResult))
        eventLogger.logEventWithParams(LogMessage.CAMPAIGN_FINISH, campaign.campaignId.toString())
        finishListener.onCampaignFinish(campaign.campaignId, finished)
    }

    override fun onFieldAnswered(campaign: Campaign, field: BaseFormField) {
        // Field events are logged only while fieldsEventEnabled is set. The selected options are
        // joined with joinToString's default ", " separator.
        if (sdkSettings.fieldsEventEnabled) {
            eventLogger.logEventWithParams(LogMessage.EVENT_FIELDS, field.field.id, field.getSelectedOptions().joinToString())
        }
    }
}
