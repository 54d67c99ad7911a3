package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyPick
import com.telvaren.app.example.surveyServer
import com.telvaren.app.example.surveySlide
import com.telvaren.app.example.surveyStart
import com.telvaren.app.example.surveyTap
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The choice fields (radio, checkboxes, NPS, smiles; the rating scale is left): each gives its choice as its answer. */
@RunWith(RobolectricTestRunner::class)
class SurveyChoicesTest {
  private val host = Host(out = {}).start()

  @After fun stop() = Survey.reset(host)

  @Test
  fun eachChoiceFieldSendsItsChoice() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
    host.surveyStart(listOf("choices"))
    host.surveyTap(listOf("Clear"))
    host.surveyTap(listOf("Fast", 2))
    host.surveyTap(listOf("Pretty", 2))
    host.surveySlide(listOf(1, 90))
    host.surveyPick(listOf(6))
    host.surveyTap(listOf("Send"))
    host.idleUntil(10_000) { host.survey.server!!.posts.any { "/answers" in it.first } }
    val fields = JSONObject(host.survey.server!!.posts.single { "/answers" in it.first }.second)
      .getJSONArray("pages").getJSONObject(0).getJSONArray("fields")
    val answers = (0 until fields.length()).associate { fields.getJSONObject(it).let { f -> f["fieldId"] to f["value"].toString() } }
    assertEquals(mapOf("c_radio" to "o2", "c_check" to """["o1","o3"]""", "c_nps" to "9", "c_smiles" to "3"), answers)
  }
}
