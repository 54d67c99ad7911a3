/*
 * Checks FeedbackSdk's lifetime and its campaign start rules against a local survey server that
 * holds the example campaigns. The SDK is set up before each test and reset after it, and outcomes
 * are read from the server's posts and the SDK's log lines.
 */
package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import xyz.zenvenix.feedback.FeedbackSdk

/** FeedbackSdk: initialised once; a campaign starts by its trigger when the start rules allow. */
@RunWith(RobolectricTestRunner::class)
class SurveySdkTest {
  private val host = Host(out = {}).start()

  @Before fun start() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
  }

  @After fun stop() = Survey.reset(host)

  @Test
  fun initializeBuildsTheComponentOnce() {
    val first = FeedbackSdk.sdkComponent
    // A second initialize with another key hands back the existing component instead of building
    // one.
    assertSame(first, FeedbackSdk.initialize(host.app, "other", { _, _ -> }, null))
    assertSame(first.getComponent(), FeedbackSdk.sdkComponent.getComponent())
  }

  @Test
  fun startByTriggerSendsTheVisitAndTheStartRulesRefuseOnce() {
    val sdk = FeedbackSdk.sdkComponent.getComponent()
    // A 60 s global delay makes the later start of a different campaign refuse.
    FeedbackSdk.sdkComponent.config.startGlobalDelayTimer = 60
    sdk.startCampaign("nothing_here")
    sdk.startCampaign("order_done")
    host.idleUntil(10_000) { host.survey.server!!.posts.isNotEmpty() }
    assertEquals(listOf("/v1/mobile/visits" to """{"projectId":7}"""), host.survey.server!!.posts)
    sdk.startCampaign("order_done")
    // After the stop and a short idle, the profile_open start still falls inside the global delay.
    sdk.stopCampaign()
    host.idle(100)
    sdk.startCampaign("profile_open")
    val logs = ShadowLog.getLogsForTag("UXFeedback").map { it.msg }
    assertEquals(1, logs.count { it == "Not found: nothing_here" })
    assertEquals(1, logs.count { it == "Can't start: order_done, already started" })
    // Only the prefix is matched, since the remaining delay in the message varies.
    assertEquals(1, logs.count { it.startsWith("Can't start: profile_open, global delay = ") })
  }
}
