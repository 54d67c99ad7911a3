/*
 * Robolectric checks that the SDK's own Gson reads the example campaigns and round-trips answers.
 * Each test serves the example file through host.surveyServer and initialises the SDK. The @After
 * reset clears the SDK's single component, so the next test starts anew.
 */
package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType
import ru.ixrenia.sdk.api.network.entities.GetCampaignsResponse
import ru.ixrenia.sdk.api.network.entities.PageResult
import ru.ixrenia.sdk.api.network.entities.TransformRule
import xyz.zenvenix.feedback.FeedbackSdk

/** The survey part's data: the campaigns JSON and the answers, through the SDK's own Gson. */
@RunWith(RobolectricTestRunner::class)
class SurveyDataTest {
  private val host = Host(out = {}).start()

  @After fun stop() = Survey.reset(host)

  @Test
  fun campaignsParseWithEveryFieldTypeDesignAndTransforms() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
    // The file's $url placeholder becomes the test server's address, so image URLs can be fetched
    // while parsing.
    val text = File("examples/survey-campaigns.json").readText().replace("\$url", host.survey.server!!.url)
    var parsed: GetCampaignsResponse? = null
    // images are fetched while parsing: off the main thread, which delivers them
    Thread { parsed = FeedbackSdk.sdkComponent.gson.fromJson(text, GetCampaignsResponse::class.java) }.start()
    // Polls until the background parse assigns parsed. 20_000 is the bound handed to idleUntil.
    host.idleUntil(20_000) { parsed != null }
    val campaigns = parsed!!.data
    // Four campaigns in file order, alternating popup and bottom sheet.
    assertEquals(listOf(CampaignType.POPUP, CampaignType.BOTTOM_SHEET, CampaignType.POPUP, CampaignType.BOTTOM_SHEET), campaigns.map { it.type })
    val fields = campaigns.flatMap { c -> c.pages.flatMap { it.fields } }
    assertEquals(FieldType.values().toSet(), fields.map { it.type }.toSet())
    // 0xFF1E88E5 is a Long literal. toInt() keeps its 32 bits as the negative Int that an opaque
    // ARGB colour has.
    assertEquals(0xFF1E88E5.toInt(), campaigns[0].design.mainColor.intValue)
    assertEquals(12, campaigns[0].design.formBorderRadius.rawValue)
    // single() throws unless each campaign with a transforms list holds exactly one transform. The
    // three rules come out in file order.
    assertEquals(listOf(TransformRule.FILLED, TransformRule.UNFILLED, TransformRule.EQUAL), campaigns.mapNotNull { it.transforms?.single()?.condition?.rule })
    // Exactly one IMAGE field must exist, and its bitmap must have been fetched during parsing.
    assertNotNull(fields.single { it.type == FieldType.IMAGE }.set!!.x3!!.bitmap)
  }

  @Test
  fun answersRoundTripThroughFieldResultAdapter() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
    val gson = FeedbackSdk.sdkComponent.gson
    // getValue throws unless a campaign keyed order_done was loaded by the init.
    val campaign = FeedbackSdk.sdkComponent.campaignsProvider.get().getValue("order_done")
    // fieldValue is BaseResult's getFieldValue/setFieldValue pair, which FieldResult stores in
    // value.
    val comment = FieldResult("q_comment", FieldType.COMMENT).apply { fieldValue = "fine"; transforms = arrayOf("t1") }
    val nps = FieldResult("q_nps", FieldType.NPS).apply { fieldValue = 9 }
    val checks = FieldResult("q_check", FieldType.CHECK_BOXES).apply { fieldValue = arrayOf("o1", "o3") }
    // close 0 and code 0: the page neither closes the campaign nor followed a URL or deeplink.
    val result = CampaignPagesResult(campaign).apply { append(PageResult("p1", 0, arrayOf(comment, nps, checks), 0)) }
    val back = gson.fromJson(gson.toJson(result), CampaignPagesResult::class.java)
    val fields = back.pages.single().fields
    // Gson reads an untyped JSON number back as a Number, such as 9.0, so it is normalised with
    // toInt(). The string array comes back as a List.
    assertEquals(listOf("fine", 9, listOf("o1", "o3")), fields.map { (it.fieldValue as? Number)?.toInt() ?: it.fieldValue })
    assertEquals(listOf("t1"), fields[0].transforms.toList())
    // Compared through toMillis(), so the client timestamp must survive JSON to the millisecond.
    assertEquals(result.createdAtClient.toMillis(), back.createdAtClient.toMillis())
  }
}
