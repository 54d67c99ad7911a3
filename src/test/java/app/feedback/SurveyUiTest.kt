/*
 * Runs whole campaigns through the Host's survey commands (start, tap, type, recreate, finish) and
 * checks what shows and what is posted. The Host's output lines collect in out, where screen()
 * finds the latest rendered screen. answers() waits for the n-th answers post on the local server
 * and parses it. The popup test covers a Next blocked by an empty field and two sent pages; the
 * bottom-sheet test covers an opened URL, an answer restored after recreate, and an activity
 * finishing under the campaign.
 */
package app.feedback

import android.content.Intent
import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyFinish
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyRecreate
import com.telvaren.app.example.surveyServer
import com.telvaren.app.example.surveyStart
import com.telvaren.app.example.surveyTap
import com.telvaren.app.example.surveyType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A campaign's screens: they render, the page rules (validation, transforms) run, answers are sent. */
@RunWith(RobolectricTestRunner::class)
class SurveyUiTest {
  /**
   * Keeps every line the Host prints, so screen() and the finish count can search it.
   */
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  @Before fun start() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
  }

  @After fun stop() = Survey.reset(host)

  /** The n-th answers the stand-in received. */
  private fun answers(n: Int = 1): JSONObject {
    // Waits up to 10 s until at least n answers posts exist; n counts from 1, hence the n - 1
    // index.
    host.idleUntil(10_000) { host.survey.server!!.posts.count { "/answers" in it.first } >= n }
    return JSONObject(host.survey.server!!.posts.filter { "/answers" in it.first }[n - 1].second)
  }

  /**
   * Flattens the first page into "pageId close code value", e.g. "s1 1 1 all good".
   */
  private fun page(answers: JSONObject) = answers.getJSONArray("pages").getJSONObject(0)
    .let { "${it["pageId"]} ${it["close"]} ${it["code"]} ${it.getJSONArray("fields").getJSONObject(0)["value"]}" }

  private fun screen() = out.last { it.startsWith("screen: ") }

  @Test
  fun popupBlocksAnEmptyRequiredFieldTakesTheFilledTransitionAndSendsItsPages() {
    host.surveyStart(listOf("order_done"))
    host.surveyTap(listOf("Next"))
    // With the required field still empty, Next keeps the popup on page 1 of 2 and shows the hint.
    assertTrue(screen(), "\"Please write a word\"" in screen() && "\"1 / 2\"" in screen())
    host.surveyType(listOf(1, "quick delivery"))
    host.surveyTap(listOf("Next"))
    assertTrue(screen(), "\"2 / 2\"" in screen())
    host.surveyType(listOf(1, "ann@example.com"))
    host.surveyTap(listOf("Send"))
    val pages = answers().getJSONArray("pages")
    // close is 0 for the first page and 1 for the last, as the two expected strings show.
    assertEquals("p1 0 quick delivery", pages.getJSONObject(0).let { "${it["pageId"]} ${it["close"]} ${it.getJSONArray("fields").getJSONObject(0)["value"]}" })
    assertEquals("p2 1 ann@example.com", pages.getJSONObject(1).let { "${it["pageId"]} ${it["close"]} ${it.getJSONArray("fields").getJSONObject(0)["value"]}" })
  }

  @Test
  fun bottomSheetFollowsItsUrlTransitionClosesItselfAfterAResumeAndEndsOnceWithItsActivity() {
    host.surveyStart(listOf("profile_open"))
    assertTrue(screen(), "\"Quick question\"" in screen())
    host.surveyType(listOf(1, "all good"))
    host.surveyTap(listOf("Done"))
    // The URL transition starts a view intent, which is read from Robolectric's queue of started
    // activities.
    val opened = shadowOf(host.app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW to "https://example.com/thanks", opened.action to opened.dataString)
    assertEquals("s1 1 1 all good", page(answers()))
    // again (past the 2 s global delay), and a resume: the restored answer completes the page, which closes itself (5 s)
    host.idle(2000)
    host.surveyStart(listOf("profile_open"))
    host.surveyType(listOf(1, "fine"))
    // After the recreate, the restored "fine" is sent, this time with code 0 rather than 1.
    host.surveyRecreate()
    assertEquals("s1 1 0 fine", page(answers(2)))
    // once more, and the activity finishes under it: one answers request, one finish
    host.surveyStart(listOf("profile_open"))
    host.surveyType(listOf(1, "bye"))
    host.surveyFinish()
    assertEquals("s1 1 0 bye", page(answers(3)))
    // Idling after the finish makes sure no further answers post arrives: three posts and three
    // finish lines, one per run.
    host.idle(2000)
    assertEquals(3, host.survey.server!!.posts.count { "/answers" in it.first })
    assertEquals(3, out.count { it.startsWith("survey finished campaign 202") })
  }
}
