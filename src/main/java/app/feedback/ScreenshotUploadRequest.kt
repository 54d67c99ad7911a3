/*
 * Uploads a single screenshot through Volley. The URL is taken from the builder once, at
 * construction, and the body is the Gson JSON of the ScreenshotResult. The parsed
 * PostScreenshotResponse or the error goes to the listeners passed in.
 */
package app.feedback

import com.android.volley.Request
import com.android.volley.Response
import ru.ixrenia.sdk.api.network.entities.PostScreenshotResponse
import ru.ixrenia.sdk.api.network.entities.ScreenshotResult

/** POST of one screenshot: the ScreenshotResult (token and image) as JSON. */
class ScreenshotUploadRequest(
    private val screenshot: ScreenshotResult,
    url: ApiConfig.UrlBuilder,
    onSuccess: Response.Listener<PostScreenshotResponse>,
    onError: Response.ErrorListener
) : GsonRequest<PostScreenshotResponse>(Request.Method.POST, url.toUrl(), PostScreenshotResponse::class.java, onSuccess, onError) {

    /**
     * Kotlin's toByteArray encodes as UTF-8.
     */
    override fun getBody(): ByteArray = gson.toJson(screenshot).toByteArray()
}
