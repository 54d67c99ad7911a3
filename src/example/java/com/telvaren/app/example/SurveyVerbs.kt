package com.telvaren.app.example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import app.feedback.ExternalListenerHolder
import app.feedback.SdkSettings
import com.telvaren.stubs.SurveyServer
import java.io.File
import java.util.WeakHashMap
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import xyz.zenvenix.feedback.FeedbackSdk

/**
 * The survey part is a library the host app calls (FeedbackSdk): these verbs are that app's part,
 * against the stand-in survey server (stubs/servers), on an activity of its own. After each, what
 * the SDK logged and what reached the server since the last look are printed.
 *
 *   survey-server FILE     the stand-in serves the campaigns in FILE; the SDK is pointed at it
 *   survey-init            FeedbackSdk.initialize, then waits for the campaigns (ready)
 *   survey-start TRIGGER   starts the campaign of that trigger; prints the screen
 *   survey-tap TEXT [N]    the user taps the (N-th) view showing TEXT (a button, an option)
 *   survey-pick N          the user picks the gallery dialog's N-th image (ScreenshotVerbs.kt)
 *   survey-slide N PERCENT the user drags the N-th slider to PERCENT of its width (SurveyChoiceVerbs.kt)
 *   survey-type N TEXT     the user types TEXT into the N-th input of the screen
 *   survey-recreate        the activity is recreated (rotation): paused, then resumed
 *   survey-finish          the user leaves the activity: it finishes (paused, stopped, destroyed)
 *   survey-screen          prints the campaign's screen
 */
class SurveyState(val host: Host) {
  var server: SurveyServer? = null
  var activity: ActivityController<Activity>? = null
  var posts = 0
  var logs = 0
  @Volatile var ready = false
}

private val states = WeakHashMap<Host, SurveyState>()
val Host.survey: SurveyState get() = states.getOrPut(this) { SurveyState(this) }

fun Host.surveyServer(args: List<Any?>) {
  val server = survey.server ?: SurveyServer().also { survey.server = it }
  server.campaigns = File(args[0] as String).readText()
  System.setProperty("ux_api_url", server.url)
  out("survey-server ${server.url} serves ${args[0]}")
}

fun Host.surveyInit() {
  val settings = SdkSettings().apply { debugEnabled = true; reconnectTimeout = 1; reconnectCount = 2; socketTimeout = 5; startGlobalDelayTimer = 2 }
  FeedbackSdk.initialize(app, "telvaren", { id, finished -> out("survey finished campaign $id, to its end: $finished") }, settings)
  FeedbackSdk.sdkComponent.getComponent().setListener(object : ExternalListenerHolder.Listener {
    override fun uxFbOnReady() { survey.ready = true }
  })
  survey.activity = Robolectric.buildActivity(Activity::class.java).setup()
  idleUntil(20_000) { survey.ready }
  surveyReport()
  out("survey ready ${survey.ready}: triggers ${FeedbackSdk.sdkComponent.campaignsProvider.get().keys}")
}

fun Host.surveyStart(args: List<Any?>) {
  FeedbackSdk.sdkComponent.getComponent().startCampaign(args[0] as String)
  idle(300)
  surveyReport()
  surveyScreen()
}

fun Host.surveyTap(args: List<Any?>) {
  val n = (args.getOrNull(1) as? Number)?.toInt() ?: 1
  val view = screenViews().filter { it is TextView && it.text.toString() == args[0] }.getOrNull(n - 1)
    ?: return out("survey-tap: no \"${args[0]}\" on the screen")
  generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
  idle(500)
  surveyReport()
  surveyScreen()
}

fun Host.surveyType(args: List<Any?>) {
  val input = screenViews().filterIsInstance<EditText>()[(args[0] as Number).toInt() - 1]
  input.requestFocus()
  input.setText(args[1] as String)
  idle(100)
  surveyReport()
}

fun Host.surveyRecreate() {
  survey.activity?.recreate()
  idle(500)
  surveyReport()
  surveyScreen()
}

fun Host.surveyFinish() {
  survey.activity?.apply { get().finish(); pause().stop().destroy() }
  idle(500)
  surveyReport()
  surveyScreen()
}

/** The campaign's screen: its texts in order, inputs as <typed>, buttons as [label], a checked radio item as *"text". */
fun Host.surveyScreen() {
  surveyReport()
  val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
  if (dialog == null || !dialog.isShowing) return out("screen: none")
  val texts = screenViews().filter { it.isShown && it is TextView && it.text.isNotEmpty() || it is EditText || it is SeekBar }.map {
    when {
      it is SeekBar -> "(at ${it.progress} of ${it.max})"
      it is EditText -> "<${it.text}>"
      it is android.widget.Button -> "[${(it as TextView).text}]"
      else -> (if ((it.parent as? android.widget.Checkable)?.isChecked == true) "*" else "") + "\"${(it as TextView).text}\""
    }
  }
  out("screen: ${texts.joinToString(" ")}")
}

/** What the SDK logged and what the server received since the last look. */
fun Host.surveyReport() {
  val logs = ShadowLog.getLogsForTag("UXFeedback")
  logs.drop(survey.logs).forEach { out("sdk: ${it.msg}") }
  survey.logs = logs.size
  val posts = survey.server?.posts?.toList() ?: emptyList()
  // whole, but for image data (long runs of Base64)
  posts.drop(survey.posts).forEach { (path, body) -> out("server got $path ${body.replace(Regex("[A-Za-z0-9_=-]{400,}")) { "${it.value.take(40)}... (${it.value.length} chars)" }}") }
  survey.posts = posts.size
}

fun Host.idleUntil(ms: Long, done: () -> Boolean) {
  val deadline = System.currentTimeMillis() + ms
  while (!done() && System.currentTimeMillis() < deadline) idle(50)
}

fun Host.screenViews(): List<View> {
  val root = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: return emptyList()
  fun walk(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
  return walk(root).filter { it.isShown }
}
