/*
 * Exercises the survey SDK's persistent request queue end to end. Each test starts a Host, sets up
 * a local survey server with the example campaigns, initialises the SDK and then submits requests
 * through the queue taken from the SDK component. Results are read from the server's recorded
 * posts and from the SDK's log lines under its tag. Every test ends with Survey.reset, so the next
 * one gets a fresh SDK.
 */
package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.ixrenia.sdk.api.network.entities.RequestType
import xyz.zenvenix.feedback.FeedbackSdk

/** The survey SDK's persistent request queue (CampaignQueue) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SurveyQueueTest {
  private val host = Host(out = {}).start()
  /**
   * A getter, so each use reads the server that start() installed; the !! fails if surveyServer
   * has not run.
   */
  private val server get() = host.survey.server!!
  /**
   * Fetched on each use, so the lookup happens after start() has initialised the SDK, not when the
   * test object is built.
   */
  private val queue get() = FeedbackSdk.sdkComponent.campaignQueueProvider.get()

  @Before fun start() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
  }

  @After fun stop() = Survey.reset(host)

  @Test
  fun triggerCampaignsLoadIntoTheMap() {
    assertEquals(setOf("order_done", "profile_open", "choices", "bug_report"), FeedbackSdk.sdkComponent.campaignsProvider.get().keys)
    // The ids are compared as a list, so this also checks their order against the campaigns file.
    assertEquals(listOf(101, 202, 303, 404), FeedbackSdk.sdkComponent.campaignsProvider.get().values.map { it.campaignId })
  }

  @Test
  fun visitsAndAnswersReachTheServer() {
    queue.submitRequest(RequestType.POST_VISITS, 7)
    queue.submitRequest(RequestType.POST_ANSWERS, """{"campaignId":101,"projectId":7,"info":{"sdk":"1.4.9"},"createdAtClient":"2026-12-16T10:00:00.000Z","pages":[]}""")
    // Idles up to 10 s until both posts are recorded.
    host.idleUntil(10_000) { server.posts.size == 2 }
    // each submit queues on its own thread: either may come first
    val (answers, visit) = server.posts.sortedBy { it.first }
    assertEquals("/v1/mobile/visits" to """{"projectId":7}""", visit)
    assertEquals("/v1/mobile/answers?projectId=7", answers.first)
    // Only the prefix is compared; the full body is the assertion message, so a failure shows it.
    assertTrue(answers.second, answers.second.startsWith("""{"campaignId":101,"projectId":7,"info":{"sdk":"1.4.9"}"""))
  }

  @Test
  fun goneIsDroppedAndServerErrorsRetriedAsTheSettingsSay() {
    // The visit is refused with 410 and, as the asserts below show, dropped after one error log
    // rather than retried.
    server.fail(410)
    queue.submitRequest(RequestType.POST_VISITS, 1)
    // each submit queues on its own thread: the second waits until the first is dropped
    host.idleUntil(15_000) { ShadowLog.getLogsForTag("UXFeedback").any { it.msg == "Dequeue onError" } }
    // Two 500 responses before success, which gives the two retry log lines checked at the end.
    server.fail(500, 2)
    queue.submitRequest(RequestType.POST_VISITS, 2)
    host.idleUntil(15_000) { server.posts.isNotEmpty() }
    // the 410 visit is gone; the other, refused twice, arrives on its third try (reconnectCount 2)
    assertEquals(listOf("""{"projectId":2}"""), server.posts.map { it.second })
    val logs = ShadowLog.getLogsForTag("UXFeedback").map { it.msg }
    assertEquals(1, logs.count { it == "Dequeue onError" })
    // One retry line per refused attempt, counting down from 2 to 1.
    assertEquals(listOf("Retry count: 2", "Retry count: 1"), logs.filter { it.startsWith("Retry count") })
  }
}
