/*
 * Runs a persistent request queue. A one-second timer on the IO scheduler sends the head item of
 * dbApi when the queue is non-empty, no retry pause is running and no request is in flight. It
 * then handles the response and removes the item. busy, reconnectCount and reconnectTimeout are
 * shared by the timer steps and control sending, the retry budget and the pause. Callers add items
 * through submitRequest or storeRequest, and campaign loads fill the shared campaigns map with
 * trigger campaigns.
 */
package app.feedback

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import network.ConnectionTimeoutException
import network.HostUnreachableException
import network.HttpUnsupportedException
import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.GetCampaignsResponse
import ru.ixrenia.sdk.api.network.entities.PostCampaignAnswersResponse
import ru.ixrenia.sdk.api.network.entities.PostScreenshotResponse
import ru.ixrenia.sdk.api.network.entities.PostVisitsResponse
import ru.ixrenia.sdk.api.network.entities.QueueData
import ru.ixrenia.sdk.api.network.entities.RequestType
import ru.ixrenia.sdk.api.network.entities.ScreenshotResult
import ru.ixrenia.sdk.api.network.entities.TargetingType
import xyz.zenvenix.feedback.FeedbackSdk

class CampaignQueue(
    private val networkApi: CampaignApi,
    private val appId: String,
    private var logger: EventLogger,
    private var settings: SdkSettings,
    private val dbApi: RequestQueueDatabase,
    private val externalListenerHelper: ExternalListenerHolder,
    private var campaigns: MutableMap<String, Campaign>) {

    /**
     * Holds the timer subscription and every pending submitRequest task.
     */
    private val disposables = CompositeDisposable()
    /**
     * Retries left for the head item. -1 means no budget is assigned yet, and a success resets it
     * to -1 so the next item starts with a full budget.
     */
    private val reconnectCount = AtomicInteger(-1)
    /**
     * Remaining timer ticks, about one second each, before sending resumes; 0 means sending is
     * allowed.
     */
    private val reconnectTimeout = AtomicInteger(0)
    /**
     * True while a request is in flight. It is set by the compareAndSet in the gate and cleared on
     * error or after the item is removed.
     */
    private val busy = AtomicBoolean(false)

    init {
        disposables.add(Flowable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap {
                // если запрос в процессе или сеть недоступна не отправляем следующий запрос
                // когда сеть снова доступна флаг busy будет обнулен - а следующий запрос таймера отправлен
                if (!dbApi.isEmpty() && reconnectTimeout.compareAndSet(0, 0)
                    && busy.compareAndSet(false, true)
                ) {
                    // compareAndSet(0, 0) only tests for zero. The busy swap comes last, so busy
                    // is taken only when the other checks have passed.
                    Flowable.just(it)
                } else {
                    // Each tick during a pause counts reconnectTimeout down by one, so a timeout
                    // of 5 blocks sending for five ticks before the gate opens again.
                    if (reconnectTimeout.get() != 0) {
                        logger.logEventWithParams(
                            LogMessage.RETRY_TIME,
                            reconnectTimeout.decrementAndGet().toString()
                        )
                    }
                    Flowable.empty<Long>()
                }
            }.flatMapSingle {
                // The head is only peeked here. It stays queued until the success map or an error
                // branch removes it, and doOnNext peeks it again to choose the response type.
                val queueData = dbApi.peekFirst()
                // A null head or an unlisted type gets Single.never(), which never emits or fails.
                when (queueData?.requestType) {
                    RequestType.GET_CAMPAIGNS -> networkApi.createCampaignsRequest(appId)
                    // data holds the number as text. A non-numeric value throws inside this mapper
                    // and goes to the doOnError below like any non-network error.
                    RequestType.POST_VISITS -> networkApi.createVisitsRequest(
                        queueData!!.data?.toInt()!!
                    )

                    RequestType.POST_ANSWERS -> {
                        val pagesResult = FeedbackSdk.sdkComponent.gson.fromJson(
                            queueData!!.data, CampaignPagesResult::class.java
                        )
                        networkApi.createAnswersRequest(pagesResult)
                    }

                    RequestType.POST_SCREENSHOT -> {
                        val screenshotResult = FeedbackSdk.sdkComponent.gson.fromJson(
                            queueData!!.data, ScreenshotResult::class.java
                        )
                        networkApi.createScreenshotRequest(screenshotResult)
                    }

                    else -> Single.never()
                }
            }.doOnError {
                logger.logException(it)
                busy.set(false)
                // The first failure of an item sets its budget from settings; later failures leave
                // this step without effect.
                reconnectCount.compareAndSet(-1, settings.self().reconnectCount)
                // When the budget is already 0 the item is dropped and the count returns to -1.
                // With a setting of 3 and non-network errors, failures one to three bring it to 2,
                // 1 and 0, and the fourth drops the item, so it is sent four times.
                if (
                    reconnectCount.compareAndSet(0, -1)
                ) {
                    dbApi.removeFirst()
                    logger.logEvent(LogMessage.DEQUEUE_ON_ERROR)
                } else {
                    // A 410 or 413 response drops the item at once, with no pause.
                    if (it is HttpUnsupportedException &&
                        (it.response.status == 410 || it.response.status == 413)
                    ) {
                        dbApi.removeFirst()
                        logger.logEvent(LogMessage.DEQUEUE_ON_ERROR)
                    } else {
                        // Every other failure pauses sending for the configured number of ticks.
                        reconnectTimeout.set(settings.self().reconnectTimeout)
                        // Host-unreachable and timeout errors start the pause but do not use up
                        // the retry budget.
                        if (it is HostUnreachableException || it is ConnectionTimeoutException) {
                            // ничего не делаем
                        } else {
                            logger.logEventWithParams(
                                LogMessage.RETRY_COUNT,
                                (reconnectCount.decrementAndGet() + 1).toString()
                            )
                        }
                        logger.logEventWithParams(
                            LogMessage.RETRY_TIME,
                            settings.self().reconnectTimeout.toString()
                        )
                    }
                }
            }
            .observeOn(Schedulers.io()).doOnNext {
                // Errors thrown here, such as a failed cast, skip the first doOnError, so the item
                // is neither dropped nor counted. The second doOnError clears busy, and retry
                // resubscribes, which sends the same head again.
                when (dbApi.peekFirst()?.requestType) {
                    RequestType.GET_CAMPAIGNS -> {
                        val response = it as GetCampaignsResponse
                        logger.logEventWithParams(
                            LogMessage.CAMPAIGNS_LOADED,
                            response.data.size.toString()
                        )
                        // подгрузка кампаний с типом триггер
                        response.data.forEach { campaign ->
                            campaign.targeting.forEach { targeting ->
                                if (!campaigns.containsKey(targeting.value)
                                    && targeting.type == TargetingType.TRIGGER
                                ) {
                                    logger.logEventWithParams(
                                        LogMessage.CAMPAIGN_NAME,
                                        "${targeting.value} (id = ${campaign.campaignId})"
                                    )
                                    // Only the first campaign seen for a trigger value is stored;
                                    // existing keys are kept.
                                    campaigns[targeting.value] = campaign
                                }
                            }
                        }
                        // если кампании с типом триггер есть - готовы к работе
                        if (campaigns.isNotEmpty()) {
                            // Runs on each successful campaign load while the map is non-empty,
                            // not only the first one.
                            logger.logEvent(LogMessage.READY)
                            // уведомить об успешной конфигурации
                            try {
                                // An exception from the listener is swallowed. If it escaped,
                                // retry would resubscribe and the same request would be sent
                                // again.
                                externalListenerHelper.listenerRef?.uxFbOnReady()
                            } catch (e: Exception) {
                            }
                        }
                    }

                    RequestType.POST_VISITS -> {
                        val response = it as PostVisitsResponse
                        logger.logEventWithParams(LogMessage.EVENT_START, response.message)
                    }

                    RequestType.POST_ANSWERS -> {
                        val response = it as PostCampaignAnswersResponse
                        logger.logEventWithParams(LogMessage.EVENT_DONE, response.data.message)
                    }
                    RequestType.POST_SCREENSHOT -> {
                        val response = it as PostScreenshotResponse
                        logger.logEventWithParams(LogMessage.EVENT_SCREENSHOT, response.status)
                    }

                    else -> {}
                }
            }
            .doOnError {
                // retry() resubscribes the whole chain after any error, which restarts the timer.
                // busy is cleared here so the new timer can send.
                busy.set(false)
            }.retry()
            .map {
                // если одновременно нет подходящих кампаний, это последний запрос
                // и он не GET_CAMPAIGNS - то добавляем запрос на загрузку кампаний
                if (campaigns.isEmpty() && dbApi.isLast() &&
                    dbApi.peekFirst()?.requestType != RequestType.GET_CAMPAIGNS
                ) {
                    // forced is needed because the head is still queued, so an unforced
                    // GET_CAMPAIGNS would fail the empty-queue check. The new request is added
                    // before the head is removed.
                    storeRequest(RequestType.GET_CAMPAIGNS, forced = true)
                }
                // A success removes the head, frees the gate and resets the retry budget for the
                // next item.
                dbApi.removeFirst()
                busy.set(false)
                reconnectCount.set(-1)
            }
            .subscribe()
        )
    }


    // One thread queues the requests in the order they are submitted: a result's screenshots
    // before its answers, which carry their tokens.
    fun submitRequest(requestType: RequestType, value: Any? = null, forced: Boolean = false) {
        // Returns before the item is stored; storeRequest runs later on the shared single thread.
        disposables.add(
            Completable.fromAction {
                storeRequest(requestType, value, forced)
            }.subscribeOn(Schedulers.single()).subscribe()
        )
    }

    // в том числе добавление нового запроса
    fun storeRequest(requestType: RequestType, value: Any? = null, forced: Boolean = false) {
        // Reads as (GET_CAMPAIGNS and empty queue) or forced. An unforced GET_CAMPAIGNS while any
        // item is queued matches neither branch and is dropped, while other types are always
        // queued.
        when {
            requestType == RequestType.GET_CAMPAIGNS && dbApi.isEmpty() || forced
            -> dbApi.enqueue(QueueData.from(requestType, value))
            requestType != RequestType.GET_CAMPAIGNS
            -> dbApi.enqueue(QueueData.from(requestType, value))
        }
    }

}
