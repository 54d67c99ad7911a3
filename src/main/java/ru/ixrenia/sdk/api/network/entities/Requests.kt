package ru.ixrenia.sdk.api.network.entities

data class GetCampaignsResponse(val data: List<Campaign>)

data class PostVisitsRequest(val projectId: Int)

data class PostVisitsResponse(val message: String)

/** The answers body: the campaign's pages result itself. */
class PostCampaignAnswersRequest(result: CampaignPagesResult) {
    val campaignId = result.campaignId
    val projectId = result.projectId
    val info = result.info
    val createdAtClient = result.createdAtClient
    val pages = result.pages
    val properties = result.properties
}

data class PostCampaignAnswersResponse(val data: PostCampaignAnswersResponseData)

data class PostCampaignAnswersResponseData(val message: String)

data class PostScreenshotResponse(val status: String)

/** One request of the persistent queue: its type and its body (JSON, or the project id of a visit). */
data class QueueData(val requestType: RequestType, val data: String?) {
    companion object {
        fun from(requestType: RequestType, value: Any?) = QueueData(requestType, value?.toString())
    }
}
