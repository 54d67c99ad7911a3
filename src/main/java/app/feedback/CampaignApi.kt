/*
 * Wraps the feedback backend calls as RxJava Singles that share one lazily built Volley queue.
 * Each create method hands the work to a companion helper. The helper gets an endpoint URL from
 * the injected ApiConfig, builds a Volley request and queues it. Volley's success and error
 * callbacks then pass through small emit helpers into the Single's emitter. loadBitmap uses the
 * same queue but returns a RequestFuture instead of a Single. Both injected fields must be set
 * before the first request, because building the queue reads applicationContext and every helper
 * reads urlBuilder.
 */
package app.feedback

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.android.volley.RequestQueue
import network.toNetworkException
import com.android.volley.VolleyError
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import javax.inject.Inject
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.GetCampaignsResponse
import ru.ixrenia.sdk.api.network.entities.PostCampaignAnswersRequest
import ru.ixrenia.sdk.api.network.entities.PostCampaignAnswersResponse
import ru.ixrenia.sdk.api.network.entities.PostScreenshotResponse
import ru.ixrenia.sdk.api.network.entities.PostVisitsRequest
import ru.ixrenia.sdk.api.network.entities.PostVisitsResponse
import ru.ixrenia.sdk.api.network.entities.ScreenshotResult
import com.telvaren.app.R

/**
 * Implementation for Feedback Api.
 */
class CampaignApi {

    /**
     * Every companion helper reads this to get its endpoint. If a helper runs before injection, it
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var urlBuilder: ApiConfig

    @Inject lateinit var applicationContext: Context

    /**
     * Built on the first .value access and then shared by every request and by loadBitmap. If
     * creating the HurlStack with TlsSocketFactory throws, the queue falls back to a HurlStack
     * with no custom socket factory.
     */
    private val requestQueue: Lazy<RequestQueue> = lazy {
        val cacheDiskStack: HurlStack = try {
            HurlStack(null, TlsSocketFactory())
        } catch (e: Exception) {
            HurlStack()
        }
        Volley.newRequestQueue(applicationContext, cacheDiskStack)
    }

    /**
     * Nothing is sent until something subscribes. Each subscriber queues its own request, so
     * subscribing twice sends two visit requests.
     */
    fun createVisitsRequest(projectId: Int): Single<PostVisitsResponse> {
        return Single.create { emitter ->
            Companion.requestVisits(
                this,
                projectId,
                emitter
            )
        }
    }

    /**
     * The request is built and queued per subscription. Disposing the Single does not take the
     * request off the queue; the emitter checks only drop its late result.
     */
    fun createCampaignsRequest(appId: String): Single<GetCampaignsResponse> =
        Single.create { emitter ->
            Companion.requestCampaigns(
                this,
                appId,
                emitter
            )
        }

    /**
     * pagesResult.projectId also goes into the URL, so it must be set before subscribing.
     */
    fun createAnswersRequest(
        pagesResult: CampaignPagesResult
    ): Single<PostCampaignAnswersResponse> = Single.create { emitter ->
        Companion.requestAnswers(
            this,
            pagesResult,
            emitter
        )
    }

    /**
     * On success, subscribers get a fixed "ok" response; see emitScreenshot.
     */
    fun createScreenshotRequest(
        screenshotResult: ScreenshotResult
    ): Single<PostScreenshotResponse> {
        return Single.create { emitter ->
            Companion.requestScreenshot(screenshotResult,
                this,
                emitter
            )
        }
    }

    /**
     * Returns at once without waiting. The future is both the listener and the error listener, so
     * either outcome completes it, and its get() blocks until then.
     */
    fun loadBitmap(url: String): RequestFuture<Bitmap> {
        // Max width and max height both come from R.dimen.imageSize, so FIT_CENTER scales the
        // bitmap to fit a square of that many pixels. RGB_565 has no alpha and uses two bytes per
        // pixel.
        return RequestFuture.newFuture<Bitmap>().let { future ->
            requestQueue.value.add(
                ImageRequest(
                    url,
                    future,
                    applicationContext.resources.getDimensionPixelSize(R.dimen.imageSize),
                    applicationContext.resources.getDimensionPixelSize(R.dimen.imageSize),
                    ImageView.ScaleType.FIT_CENTER,
                    Bitmap.Config.RGB_565,
                    future
                )
            )
            future
        }
    }

    /**
     * The helpers take the CampaignApi as a parameter because a companion has no instance. They
     * can still read its private requestQueue, since Kotlin lets a companion reach private members
     * of its enclosing class.
     */
    companion object {

        /**
         * Each emit helper forwards only while emitter.isDisposed is false, so a result or error arriving
         * after that is dropped.
         */
        private fun createScreenshotError(
            emitter: SingleEmitter<PostScreenshotResponse>,
            error: VolleyError
        ) {
            if (!emitter.isDisposed) {
                // as the queue tells errors apart (network.*)
                emitter.onError(error.toNetworkException())
            }
        }

        private fun requestScreenshot(
            data: ScreenshotResult,
            api: CampaignApi,
            emitter: SingleEmitter<PostScreenshotResponse>
        ) {
            val urlBuilder = api.urlBuilder.urlFor(ApiEndpoint.POST_SCREENSHOTS)

            // Success goes to emitScreenshot, which ignores the parsed result; failure goes to
            // createScreenshotError.
            val request = ScreenshotUploadRequest(
                data,
                urlBuilder,
                { result: PostScreenshotResponse ->
                    emitScreenshot(
                        emitter,
                        result
                    )
                },
                { error: VolleyError ->
                    createScreenshotError(
                        emitter,
                        error
                    )
                }
            )
            // The callbacks above only touch the emitter, so they can run whenever the queue
            // delivers.
            api.requestQueue.value.add(request)
        }

        fun requestVisits(
            api: CampaignApi,
            projectId: Int,
            emitter: SingleEmitter<PostVisitsResponse>
        ) {
            val urlBuilder = api.urlBuilder.urlFor(ApiEndpoint.POST_VISITS)

            val postVisitsRequest =
                PostVisitsRequest(
                    projectId
                )

            // responseClass tells the request what type to parse the response body into. Both
            // outcomes go through the dispose-checked helpers.
            val postVisitsResponse =
                PostBodyRequest(
                    url = urlBuilder,
                    body = postVisitsRequest,
                    responseClass = PostVisitsResponse::class.java,
                    onSuccess = { response: PostVisitsResponse ->
                        emitVisits(
                            emitter,
                            response
                        )
                    },
                    onError = { error: VolleyError ->
                        emitVisitsError(
                            emitter,
                            error
                        )
                    }
                )

            api.requestQueue.value.add(postVisitsResponse)
        }

        fun requestCampaigns(
            api: CampaignApi,
            appId: String,
            emitter: SingleEmitter<GetCampaignsResponse>
        ) {
            // Attaches two keyed values: the caller's appId under "{appId}" and deviceId under
            // "{uid}". deviceId is not a parameter of this method, so the same value goes out for
            // every appId.
            val urlBuilder = api.urlBuilder
                .urlFor(ApiEndpoint.GET_CAMPAIGNS)
                .addParam(
                    "{appId}",
                    appId
                ).addParam(
                    "{uid}",
                    deviceId
                )

            val getRequest =
                GetCampaignsRequest(
                    url = urlBuilder,
                    onSuccess = { response: GetCampaignsResponse ->
                        emitCampaigns(
                            emitter,
                            response
                        )
                    },
                    onError = { error: VolleyError ->
                        emitCampaignsError(
                            emitter,
                            error
                        )
                    }
                )

            api.requestQueue.value.add(getRequest)
        }

        fun requestAnswers(
            api: CampaignApi,
            data: CampaignPagesResult,
            emitter: SingleEmitter<PostCampaignAnswersResponse>
        ) {
            // projectId is turned into a string before it is attached under "{projectId}"; for
            // example, 42 becomes "42". The whole data object is also wrapped as the request body
            // below.
            val urlBuilder = api.urlBuilder.urlFor(ApiEndpoint.POST_ANSWERS)
                .addParam(
                    "{projectId}",
                    data.projectId.toString()
                )

            val postAnswersRequest =
                PostCampaignAnswersRequest(
                    data
                )

            val postCampaignAnswersResponse =
                PostBodyRequest(
                    url = urlBuilder,
                    body = postAnswersRequest,
                    responseClass = PostCampaignAnswersResponse::class.java,
                    onSuccess = { response: PostCampaignAnswersResponse ->
                        emitCampaignAnswers(
                            emitter,
                            response
                        )
                    },
                    onError = { error: VolleyError ->
                        emitAnswersError(
                            emitter,
                            error
                        )
                    }
                )

            api.requestQueue.value.add(postCampaignAnswersResponse)
        }

        private fun emitAnswersError(
            emitter: SingleEmitter<PostCampaignAnswersResponse>,
            error: VolleyError
        ) {
            // Without this check, an onError after disposal would go to RxJava's global error
            // handler as an undeliverable exception instead of being dropped.
            if (!emitter.isDisposed) {
                emitter.onError(error.toNetworkException())
            }
        }

        private fun emitVisitsError(
            emitter: SingleEmitter<PostVisitsResponse>,
            error: VolleyError
        ) {

            if (!emitter.isDisposed) {
                emitter.onError(error.toNetworkException())
            }

        }

        private fun emitCampaignsError(
            emitter: SingleEmitter<GetCampaignsResponse>,
            error: VolleyError
        ) {
            if (!emitter.isDisposed) {
                emitter.onError(error.toNetworkException())
            }
        }

        private fun emitVisits(
            emitter: SingleEmitter<PostVisitsResponse>,
            response: PostVisitsResponse
        ) {
            if (!emitter.isDisposed) {
                emitter.onSuccess(response)
            }
        }

        private fun emitCampaigns(
            emitter: SingleEmitter<GetCampaignsResponse>,
            response: GetCampaignsResponse
        ) {
            if (!emitter.isDisposed) {
                emitter.onSuccess(response)
            }
        }

        private fun emitCampaignAnswers(
            emitter: SingleEmitter<PostCampaignAnswersResponse>,
            response: PostCampaignAnswersResponse
        ) {
            if (!emitter.isDisposed) {
                emitter.onSuccess(response)
            }
        }

        private fun emitScreenshot(
            emitter: SingleEmitter<PostScreenshotResponse>,
            response: PostScreenshotResponse
        ) {
            // The server's response is not passed on. Subscribers always get a new
            // PostScreenshotResponse("ok"), so they never see any field of the parsed body.
            if (!emitter.isDisposed) {
                emitter.onSuccess(
                    PostScreenshotResponse(
                        "ok"
                    )
                )
            }
        }
    }
}
