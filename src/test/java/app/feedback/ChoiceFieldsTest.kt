package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyRecreate
import com.telvaren.app.example.surveyServer
import com.telvaren.app.example.surveySlide
import com.telvaren.app.example.surveySmile
import com.telvaren.app.example.surveyStart
import com.telvaren.app.example.surveyTap
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The choice fields of the campaign "choices" (examples/survey-campaigns.json), as the user answers them, twice;
 *  then its rating scale alone in a popup; then a field and a button that three of its fields show. */
@RunWith(RobolectricTestRunner::class)
class ChoiceFieldsTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  @After fun stop() = Survey.reset(host)

  @Test
  fun campaignWithAllFiveRendersTakesTheChoicesAndSendsTheirAnswers() {
    host.surveyServer(listOf(campaignsWithRatingAlone()))
    host.surveyInit()
    host.surveyStart(listOf("choices"))
    host.surveySlide(listOf(1, 90))
    // each rating scale records the item under the finger: 4 of 5 at 75%, 7 of 10 at 65%; let go, its
    // thumb stays on that item, which alone keeps the chosen colour; shown again after a rotation, the
    // thumb is on that item again
    host.surveySlide(listOf(2, 75))
    assertTrue(slid(2), slid(2).endsWith(": \"1\" \"2\" \"3\" *\"4\" \"5\""))
    host.surveySlide(listOf(3, 65))
    assertTrue(slid(3), slid(3).endsWith(": \"1\" \"2\" \"3\" \"4\" \"5\" \"6\" *\"7\" \"8\" \"9\" \"10\""))
    host.surveyRecreate()
    val (rating, scale) = Regex("\\(at (\\d+) of (\\d+)\\) \"1\"").findAll(out.last { it.startsWith("screen:") }).map { it.groupValues[1].toInt() * 100 / it.groupValues[2].toInt() }.toList()
    assertTrue("$rating% $scale%", rating in 60 until 80 && scale in 60 until 70)
    // a second radio tap replaces the first; a second tap on a box unchecks it
    listOf("Pretty", "Clear", "Price", "Choice", "Service", "Price").forEach { host.surveyTap(listOf(it)) }
    assertTrue(out.last(), "\"1\" \"2\" \"3\" \"4\" \"5\" \"Bad\"" in out.last())
    // one smile at most: the second replaces the first
    host.surveySmile(listOf(3))
    host.surveySmile(listOf(2))
    host.surveyTap(listOf("Send"))
    assertEquals(mapOf("c_radio" to "o2", "c_check" to "[\"o2\",\"o3\"]", "c_nps" to "9", "c_rating" to "4", "c_scale" to "7", "c_smiles" to "2"), answers(1))
    // started again, the radio answered above shows checked (its option stays selected) and is sent
    host.surveyStart(listOf("choices"))
    assertTrue(out.last(), "*\"Clear\"" in out.last())
    host.surveyTap(listOf("Send"))
    assertEquals(mapOf("c_radio" to "o2"), answers(2))
    // a popup of the rating scale alone spans the screen too (its window keeps its size): 4 of 5 at 75%;
    // started once the SDK's global delay (2 s) after the last campaign has passed
    host.idle(2_500)
    host.surveyStart(listOf("rating"))
    host.surveySlide(listOf(1, 75))
    assertTrue(slid(1), slid(1).endsWith(": \"1\" \"2\" \"3\" *\"4\" \"5\""))
  }

  @Test
  fun aFieldAndButtonThatThreeOthersShowStayWhileALaterOneStillShowsThem() {
    host.surveyServer(listOf(campaignsWithNpsShownByThree()))
    host.surveyInit()
    host.surveyStart(listOf("shown"))
    assertTrue(out.last(), "Would you recommend us?" !in out.last() && "[Send]" !in out.last())
    // a smile shows them; the radio's "Clear" (not "Fast") leaves them shown, though the "Price" box before the smiles is empty
    host.surveySmile(listOf(2))
    host.surveyTap(listOf("Clear"))
    assertTrue(out.last(), "\"Would you recommend us?\"" in out.last() && "[Send]" in out.last())
  }

  private fun slid(n: Int) = out.last { it.startsWith("slider $n ") }

  /** The example's campaigns and "rating": a copy of the "choices" popup whose page holds its 5-item rating scale alone. */
  private fun campaignsWithRatingAlone(): String {
    val campaigns = JSONObject(File("examples/survey-campaigns.json").readText())
    val data = campaigns.getJSONArray("data")
    val rating = JSONObject((0 until data.length()).map { data.getJSONObject(it) }.first { it.getInt("campaignId") == 303 }.toString())
    rating.put("campaignId", 304).put("targeting", JSONArray().put(JSONObject().put("type", "TRIGGER").put("value", "rating")))
    val page = rating.getJSONArray("pages").getJSONObject(0)
    page.put("fields", JSONArray().put(page.getJSONArray("fields").getJSONObject(3)))
    data.put(rating)
    return File.createTempFile("campaigns", ".json").apply { deleteOnExit(); writeText(campaigns.toString()) }.path
  }

  /** The example's campaigns and "shown": a copy of the "choices" popup whose NPS field and Send button are shown by
   *  its "Price" box, by any smile, by its radio's "Fast", in that order. */
  private fun campaignsWithNpsShownByThree(): String {
    val campaigns = JSONObject(File("examples/survey-campaigns.json").readText())
    val data = campaigns.getJSONArray("data")
    val shown = JSONObject((0 until data.length()).map { data.getJSONObject(it) }.first { it.getInt("campaignId") == 303 }.toString())
    shown.put("campaignId", 305).put("targeting", JSONArray().put(JSONObject().put("type", "TRIGGER").put("value", "shown")))
    val transforms = JSONArray()
    listOf(Triple("c_check", "CONTAIN", "o1"), Triple("c_smiles", "FILLED", null), Triple("c_radio", "EQUAL", "o1")).forEach { (from, rule, value) ->
      listOf("FIELD" to "c_nps", "BUTTON" to "cb").forEach { (type, to) ->
        transforms.put(JSONObject().put("id", "$from-$type").put("from", JSONObject().put("page", "c1").put("field", from))
          .put("to", JSONObject().put("action", "SHOW").put("type", type).put("value", to))
          .put("condition", JSONObject().put("rule", rule).put("value", JSONArray(listOfNotNull(value)))))
      }
    }
    data.put(shown.put("transforms", transforms))
    return File.createTempFile("campaigns", ".json").apply { deleteOnExit(); writeText(campaigns.toString()) }.path
  }

  /** The fields of the n-th answers the stand-in received: id to value. */
  private fun answers(n: Int): Map<String, String> {
    val posts = host.survey.server!!.posts
    host.idleUntil(10_000) { posts.count { "/answers" in it.first } >= n }
    val fields = JSONObject(posts.filter { "/answers" in it.first }[n - 1].second).getJSONArray("pages").getJSONObject(0).getJSONArray("fields")
    return (0 until fields.length()).associate { fields.getJSONObject(it).let { f -> f.getString("fieldId") to f.get("value").toString() } }
  }
}
