package app.feedback

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import dg.j_2
import javax.inject.Inject
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.GetCampaignsResponse
import ru.ixrenia.sdk.api.network.entities.PostCampaignAnswersRequest
import ru.ixrenia.sdk.api.network.entities.PostCampaignAnswersResponse
import ru.ixrenia.sdk.api.network.entities.PostScreenshotResponse
import ru.ixrenia.sdk.api.network.entities.PostVisitsRequest
import ru.ixrenia.sdk.api.network.entities.PostVisitsResponse
import ru.ixrenia.sdk.api.network.entities.ScreenshotResult
import s2.u_2
import wj.Dimens

/**
 * Implementation for Feedback Api.
 */
internal class CampaignApi {

    @Inject lateinit var urlBuilder: ApiConfig

    @Inject lateinit var applicationContext: Context

    /**
     * Built on first use, after injection has set applicationContext. If creating the
     * TlsSocketFactory-based stack throws, the default stack is used.
     */
    private val requestQueue: Lazy<s2.o_2> = lazy {
        val cacheDiskStack: t2.h_2 = try {
            t2.h_2(null, TlsSocketFactory())
        } catch (e: Exception) {
            t2.h_2()
        }
        t2.m_2.b(applicationContext, cacheDiskStack)
    }

    /**
     * Each create method wraps a companion helper that queues one request and reports its outcome
     * to the emitter.
     */
    fun createVisitsRequest(projectId: Int): dg.i_2<PostVisitsResponse> {
        return dg.i_2.b { emitter ->
            Companion.requestVisits(
                this,
                projectId,
                emitter
            )
        }
    }

    fun createCampaignsRequest(appId: String): dg.i_2<GetCampaignsResponse> =
        dg.i_2.b { emitter ->
            Companion.requestCampaigns(
                this,
                appId,
                emitter
            )
        }

    fun createAnswersRequest(
        pagesResult: CampaignPagesResult
    ): dg.i_2<PostCampaignAnswersResponse> = dg.i_2.b { emitter ->
        Companion.requestAnswers(
            this,
            pagesResult,
            emitter
        )
    }

    fun createScreenshotRequest(
        screenshotResult: ScreenshotResult
    ): dg.i_2<PostScreenshotResponse> {
        return dg.i_2.b { emitter ->
            Companion.requestScreenshot(screenshotResult,
                this,
                emitter
            )
        }
    }

    /**
     * The image is requested scaled to fit inside an imageSize square with RGB_565, which takes 2
     * bytes per pixel and has no alpha. For example, 200 px gives at most 200x200x2 = 80,000
     * bytes. The same future fills both callback positions and is returned straight away.
     */
    fun loadBitmap(url: String): t2.l_2<Bitmap> {
        return t2.l_2.d<Bitmap>().let { future ->
            requestQueue.value.a(
                t2.i_2(
                    url,
                    future,
                    applicationContext.resources.getDimensionPixelSize(Dimens.imageSize),
                    applicationContext.resources.getDimensionPixelSize(Dimens.imageSize),
                    ImageView.ScaleType.FIT_CENTER,
                    Bitmap.Config.RGB_565,
                    future
                )
            )
            future
        }
    }

    companion object {

        /**
         * Each emit helper forwards only while emitter.i() is false, so a result or error arriving
         * after that is dropped.
         */
        private fun createScreenshotError(
            emitter: j_2<PostScreenshotResponse>,
            error: u_2
        ) {
            if (!emitter.i()) {
                // fillInStackTrace returns the same throwable, with its stack reset to this
                // callback.
                emitter.a(error.fillInStackTrace())
            }
        }

        private fun requestScreenshot(
            data: ScreenshotResult,
            api: CampaignApi,
            emitter: j_2<PostScreenshotResponse>
        ) {
            val urlBuilder = api.urlBuilder.urlFor(ApiEndpoint.POST_SCREENSHOTS)

            val request = ScreenshotUploadRequest(
                data,
                urlBuilder,
                { result: PostScreenshotResponse ->
                    emitScreenshot(
                        emitter,
                        result
                    )
                },
                { error: u_2 ->
                    createScreenshotError(
                        emitter,
                        error
                    )
                }
            )
            // The first request sent through any helper is what creates the lazy queue.
            api.requestQueue.value.a(request)
        }

        fun requestVisits(
            api: CampaignApi,
            projectId: Int,
            emitter: j_2<PostVisitsResponse>
        ) {
            val urlBuilder = api.urlBuilder.urlFor(ApiEndpoint.POST_VISITS)

            val postVisitsRequest =
                PostVisitsRequest(
                    projectId
                )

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
                    onError = { error: u_2 ->
                        emitVisitsError(
                            emitter,
                            error
                        )
                    }
                )

            api.requestQueue.value.a(postVisitsResponse)
        }

        fun requestCampaigns(
            api: CampaignApi,
            appId: String,
            emitter: j_2<GetCampaignsResponse>
        ) {
            // Both placeholders are filled in the URL. uid is the device id, so campaigns are
            // fetched for each device.
            val urlBuilder = api.urlBuilder
                .urlFor(ApiEndpoint.GET_CAMPAIGNS)
                .withParam(
                    "{appId}",
                    appId
                ).withParam(
                    "{uid}",
                    DeviceHelper.getDeviceId()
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
                    onError = { error: u_2 ->
                        emitCampaignsError(
                            emitter,
                            error
                        )
                    }
                )

            api.requestQueue.value.a(getRequest)
        }

        fun requestAnswers(
            api: CampaignApi,
            data: CampaignPagesResult,
            emitter: j_2<PostCampaignAnswersResponse>
        ) {
            // The answers URL takes its projectId from the pages result itself.
            val urlBuilder = api.urlBuilder.urlFor(ApiEndpoint.POST_ANSWERS)
                .withParam(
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
                    onError = { error: u_2 ->
                        emitAnswersError(
                            emitter,
                            error
                        )
                    }
                )

            api.requestQueue.value.a(postCampaignAnswersResponse)
        }

        private fun emitAnswersError(
            emitter: j_2<PostCampaignAnswersResponse>,
            error: u_2
        ) {
            if (!emitter.i()) {
                emitter.a(error.fillInStackTrace())
            }
        }

        private fun emitVisitsError(
            emitter: j_2<PostVisitsResponse>,
            error: u_2
        ) {

            if (!emitter.i()) {
                emitter.a(error.fillInStackTrace())
            }

        }

        private fun emitCampaignsError(
            emitter: j_2<GetCampaignsResponse>,
            error: u_2
        ) {
            if (!emitter.i()) {
                emitter.a(error.fillInStackTrace())
            }
        }

        private fun emitVisits(
            emitter: j_2<PostVisitsResponse>,
            response: PostVisitsResponse
        ) {
            if (!emitter.i()) {
                emitter.onSuccess(response)
            }
        }

        private fun emitCampaigns(
            emitter: j_2<GetCampaignsResponse>,
            response: GetCampaignsResponse
        ) {
            if (!emitter.i()) {
                emitter.onSuccess(response)
            }
        }

        private fun emitCampaignAnswers(
            emitter: j_2<PostCampaignAnswersResponse>,
            response: PostCampaignAnswersResponse
        ) {
            if (!emitter.i()) {
                emitter.onSuccess(response)
            }
        }

        /**
         * The parsed server response is not used. Subscribers always receive a new
         * PostScreenshotResponse("ok").
         */
        private fun emitScreenshot(
            emitter: j_2<PostScreenshotResponse>,
            response: PostScreenshotResponse
        ) {
            if (!emitter.i()) {
                emitter.onSuccess(
                    PostScreenshotResponse(
                        "ok"
                    )
                )
            }
        }
    }
}
