package app.feedback

import ru.ixrenia.sdk.api.network.entities.GetCampaignsResponse

/**
 * The response is always parsed as GetCampaignsResponse, whatever T is.
 */
class GetCampaignsRequest<T>(
    url: UrlBuilder,
    listener: s2.p.b_2<T>?,
    errorListener: s2.p.a_2
) :
    GsonRequest<T>(0, url.toUrl(), GetCampaignsResponse::class.java, listener, errorListener)
