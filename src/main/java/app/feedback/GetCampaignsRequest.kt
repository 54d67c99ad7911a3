/*
 * Volley GET request (method 0) for the built URL, parsed by GsonRequest as GetCampaignsResponse.
 */
package app.feedback

import com.android.volley.Response
import ru.ixrenia.sdk.api.network.entities.GetCampaignsResponse

class GetCampaignsRequest<T>(
    url: ApiConfig.UrlBuilder,
    onSuccess: Response.Listener<T>?,
    onError: Response.ErrorListener
) :
    GsonRequest<T>(0, url.toUrl(), GetCampaignsResponse::class.java, onSuccess, onError)
