/*
 * Drives the bug_report campaign's screenshot field through real views. showField builds the
 * campaign's component and uses reflection to reach into a CampaignScreen for its screen
 * component. It then inflates the field into the activity and hands it to the session's transform
 * manager; take() makes the two clicks that add one screenshot. The first test follows the adapter
 * items, the field's result array and the thumbnail container as images are added, refused past
 * three and deleted. The second passes the field's result to the campaign result listener and
 * matches the uploaded screenshot's token against the answers body.
 */
package app.feedback

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvaren.app.R
import com.telvaren.app.example.Host
import com.telvaren.app.example.idleUntil
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyServer
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType
import ru.ixrenia.sdk.api.network.entities.PageResult
import xyz.zenvenix.feedback.FeedbackSdk

/** A screenshot field (J5): taken screenshots, the three-image limit, delete after confirming, sending. */
@RunWith(RobolectricTestRunner::class)
class SurveyScreenshotTest {
  private val host = Host(out = {}).start()
  /**
   * Lazy, so the campaign map is read only after showField has initialised the SDK; getValue
   * throws if bug_report is absent.
   */
  private val campaign by lazy { FeedbackSdk.sdkComponent.campaignsProvider.get().getValue("bug_report") }
  private lateinit var field: ScreenshotField
  private lateinit var view: View

  @After fun stop() = Survey.reset(host)

  /**
   * Advances the main looper by ms (500 by default), so UI work posted to it runs before the next
   * step.
   */
  private fun step(ms: Long = 500) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

  /** The bug_report campaign's screenshot field, built by the campaign's own graph, on the screen. */
  private fun showField() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
    val activity: Activity = host.survey.activity!!.get()
    
    val component = FeedbackSdk.sdkComponent.campaignBuilder().build(campaign)
    component.currentActivityHolderProvider.get().setActivity(WeakReference(activity))
    val session = CampaignScreen(component)
    // Reflection reads CampaignScreen's non-public campaignSubcomponent, so the field shares the
    // session's screen component instead of getting a new one.
    val screen = CampaignScreen::class.java.getDeclaredField("campaignSubcomponent")
      .apply { isAccessible = true }.get(session) as DaggerSdkComponent.ScreenComponent
    // single fails if the first page has no screenshot field or more than one.
    field = ScreenshotField(campaign.pages[0].fields.single { it.type == FieldType.SCREENSHOT }, screen)
    view = field.onInflate(campaign.type, activity.layoutInflater)
    activity.setContentView(view)
    session.transformManager.setFieldsAndButtons(arrayListOf(field), arrayListOf())
    step()
  }

  /** The user taps the field's take button, then the overlay's capture button. */
  private fun take() {
    view.findViewById<View>(R.id.uxFormScreenshotTakeButton).performClick()
    step()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.expanded_card_close_button).performClick()
    // A longer step than the default gives the capture time to land before the next take or
    // assert.
    step(1000)
  }

  /**
   * The field's result value is an array with one entry per screenshot; the casts throw if the
   * result has another shape.
   */
  private fun value() = (field.getResult() as FieldResult).fieldValue as Array<*>

  /**
   * Clicks a view in the newest dialog, then steps the looper so the dialog's action has taken
   * effect before the next assert.
   */
  private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick().also { step() }

  @Test
  fun keepsThreeImagesRefusesAFourthAndDeletesOneOnlyAfterConfirmation() {
    showField()
    repeat(3) { take() }
    assertEquals(List(3) { ScreenshotType.TAKE }, field.screenshotListViewFlatAdapter.items.map { it.from })
    assertEquals(3, value().size)

    // A fourth tap on the take button opens the limit message instead of the capture overlay.
    view.findViewById<View>(R.id.uxFormScreenshotTakeButton).performClick()
    step()
    val limit = ShadowDialog.getLatestDialog()
    assertTrue(limit is FeedbackMessageDialog && limit.isShowing)
    assertEquals("You can add up to 3 screenshots.",
      limit.findViewById<TextView>(R.id.uxFormMessageScreenshotLayoutMessageTextView).text.toString())
    tapInDialog(R.id.uxFormMessageScreenshotLayoutOKButton)
    assertEquals(3, field.screenshotListViewFlatAdapter.items.size)

    val thumbnails = view.findViewById<ViewGroup>(R.id.container)
    val first = field.screenshotListViewFlatAdapter.items[0]
    // Tapping the first thumbnail's card asks for confirmation before anything is removed.
    thumbnails.getChildAt(0).findViewById<View>(R.id.answerCardFrame).performClick()
    step()
    assertEquals("Delete the screenshot?", ShadowDialog.getLatestDialog()
      .findViewById<TextView>(R.id.uxFormMessageScreenshotLayoutTitleTextView).text.toString())
    // The negative button cancels, so all three images stay in the result.
    tapInDialog(R.id.uxFormMessageScreenshotLayoutNegativeButton)
    assertEquals(3, value().size)

    thumbnails.getChildAt(0).findViewById<View>(R.id.answerCardFrame).performClick()
    step()
    tapInDialog(R.id.uxFormMessageScreenshotLayoutPositiveButton)
    assertEquals(2, field.screenshotListViewFlatAdapter.items.size)
    // The removed item is the one that was first, so deletion targets the tapped thumbnail.
    assertTrue(first !in field.screenshotListViewFlatAdapter.items)
    // The container drops to two children as well, so the views follow the adapter.
    assertEquals(2, thumbnails.childCount)
    assertEquals(2, value().size)
  }

  @Test
  fun sendsEachImageWithTheTokenTheAnswersCarry() {
    showField()
    take()
    // After one take, the value holds a single string, which is later posted to /screenshots.
    val image = value().single() as String
    // A one-page result with page id x1 that carries only the field's result.
    val result = CampaignPagesResult(campaign).apply { append(PageResult("x1", 0, arrayOf(field.getResult()), 0)) }
    FeedbackSdk.sdkComponent.campaignResultListenerProvider.get().onCampaignResult(result, campaign, true)
    val posts = host.survey.server!!.posts
    // Waits for the answers post; the assertions below expect the screenshot post to be recorded
    // by then as well.
    host.idleUntil(20_000) { posts.any { "/answers" in it.first } }
    val shot = JSONObject(posts.single { it.first.endsWith("/screenshots") }.second)
    assertEquals(image, shot.getString("value"))
    val answers = JSONObject(posts.single { "/answers" in it.first }.second)
    val sent = answers.getJSONArray("pages").getJSONObject(0).getJSONArray("fields").getJSONObject(0)
    // The answers body carries the token from the screenshot post in place of the image itself.
    assertEquals(shot.getString("token"), sent.getJSONArray("value").getString(0))
  }
}
