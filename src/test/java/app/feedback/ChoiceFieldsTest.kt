package app.feedback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import com.telvaren.app.example.Host
import com.telvaren.app.example.dragSlider
import com.telvaren.app.example.survey
import com.telvaren.app.example.surveyInit
import com.telvaren.app.example.surveyServer
import com.telvaren.app.example.surveySlide
import com.telvaren.app.example.surveySmile
import com.telvaren.app.example.surveyStart
import com.telvaren.app.example.surveyTap
import com.telvaren.app.example.idleUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ixrenia.sdk.api.network.entities.FieldType
import ru.serebryakovas.widget.exradiolayout.RadioFrameLayout
import xyz.zenvenix.feedback.FeedbackSdk

/**
 * The choice fields of examples/survey-campaigns.json (trigger choices), built by the campaign's own component graph
 * (their PageNavigator hears each choice) on the host's activity: each answer from the user's taps
 * and drags.
 */
@RunWith(RobolectricTestRunner::class)
class ChoiceFieldsTest {
  private val host = Host(out = {}).start()
  private val changed = mutableListOf<String>()

  @After fun stop() = Survey.reset(host)

  private fun render(): Map<FieldType, BaseFormField> {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
    val sdk = FeedbackSdk.sdkComponent
    val campaign = sdk.campaignsProvider.get().getValue("choices")
    // the page renderer without its dialog: field changes reach only its campaign and result listener
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    val renderer = (unsafe.allocateInstance(CampaignController2::class.java) as CampaignController2).apply {
      currentCampaign = campaign
      campaignResultListener = sdk.pageStateProvider.get()
    }
    val screen = sdk.campaignBuilder().build(campaign).screenBuilder().build({}, PageTransitionListener(renderer))
    val activity = host.survey.activity!!.get()
    val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    activity.setContentView(column)
    val fields = campaign.pages[0].fields.map {
      when (it.type) {
        FieldType.RADIO_BUTTONS -> RadioFormField(it, screen)
        FieldType.CHECK_BOXES -> CheckBoxField(it, screen)
        FieldType.NPS -> NpsFormField(it, screen)
        FieldType.RATING -> RatingField(it, screen)
        else -> SmilesField(it, screen)
      }
    }
    fields.forEach { column.addView(it.onInflate(campaign.type, activity.layoutInflater)) }
    val navigator = screen.viewModelProvider.get()
    navigator.setFieldsAndButtons(ArrayList(fields), arrayListOf())
    fields.forEach { field ->
      field.onFieldsButtonsChangeListener = object : FieldsButtonsChangeListener by navigator {
        override fun onFieldChanged(baseField: BaseFormField) {
          changed += baseField.field.id
          navigator.onFieldChanged(baseField)
        }
      }
    }
    shadowOf(Looper.getMainLooper()).idle()
    return fields.associateBy { it.field.type }
  }

  private fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

  /** The user drags the field's slider from its left end to this fraction of its width. */
  private fun drag(root: View, fraction: Float) {
    dragSlider(views(root).filterIsInstance<SeekBar>().single(), fraction)
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun eachChoiceFieldGivesItsAnswerAndTellsThePage() {
    val fields = render()
    val column = host.survey.activity!!.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    fun rootOf(type: FieldType) = column.getChildAt(fields.keys.indexOf(type))

    // radio: the tapped option's id; a second tap elsewhere replaces it
    val radios = views(rootOf(FieldType.RADIO_BUTTONS)).filterIsInstance<RadioFrameLayout>()
    radios[2].performClick()
    assertEquals("o3", fields.getValue(FieldType.RADIO_BUTTONS).getResult().fieldValue)
    radios[1].performClick()
    assertEquals("o2", fields.getValue(FieldType.RADIO_BUTTONS).getResult().fieldValue)
    assertFalse(radios[2].isChecked)

    // check boxes: the checked options' ids in option order; unchecking all leaves no answer
    val boxes = (fields.getValue(FieldType.CHECK_BOXES) as CheckBoxField).uxFormCheckGroupWrapper.boxes
    boxes[2].layout.performClick(); boxes[0].layout.performClick()
    assertEquals(listOf("o1", "o3"), (fields.getValue(FieldType.CHECK_BOXES).getResult().fieldValue as Array<*>).toList())
    boxes[0].layout.performClick(); boxes[2].layout.performClick()
    assertNull(fields.getValue(FieldType.CHECK_BOXES).getResult().fieldValue)

    // NPS: the score the thumb snaps to
    drag(rootOf(FieldType.NPS), 0.9f)
    assertEquals(9, fields.getValue(FieldType.NPS).getResult().fieldValue)

    // rating: the number under the thumb
    drag(rootOf(FieldType.RATING), 0.7f)
    assertEquals(4, fields.getValue(FieldType.RATING).getResult().fieldValue)

    // smiles: the tapped smile's value
    val smiles = (fields.getValue(FieldType.SMILES) as SmilesField).smilesGroupWrapper.holders
    smiles[1].layout.performClick()
    assertEquals(2, fields.getValue(FieldType.SMILES).getResult().fieldValue)
    assertTrue(smiles[1].checkIcon.visibility == View.VISIBLE && !smiles[0].layout.isChecked)

    assertEquals(listOf("c_radio", "c_check", "c_nps", "c_rating", "c_smiles"), changed.distinct())
  }

  @Test
  fun campaignWithAllFiveRendersTakesTheChoicesAndSendsTheirAnswers() {
    host.surveyServer(listOf("examples/survey-campaigns.json"))
    host.surveyInit()
    host.surveyStart(listOf("choices"))
    listOf("Clear", "Price", "Service").forEach { host.surveyTap(listOf(it)) }
    host.surveySlide(listOf(1, 90))
    host.surveySlide(listOf(2, 70))
    host.surveySmile(listOf(2))
    host.surveyTap(listOf("Send"))
    host.idleUntil(10_000) { host.survey.server!!.posts.any { "/answers" in it.first } }
    val fields = JSONObject(host.survey.server!!.posts.single { "/answers" in it.first }.second)
      .getJSONArray("pages").getJSONObject(0).getJSONArray("fields")
    val values = (0 until fields.length()).associate { fields.getJSONObject(it).let { f -> f.getString("fieldId") to f.get("value").toString() } }
    assertEquals(mapOf("c_radio" to "o2", "c_check" to "[\"o1\",\"o3\"]", "c_nps" to "9", "c_rating" to "4", "c_smiles" to "2"), values)
  }
}
