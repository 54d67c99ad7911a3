package com.telvaren.app.example

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import ru.serebryakovas.widget.exradiolayout.RadioFrameLayout

/**
 * The user's part in the survey's choice fields that have no text to tap (SurveyVerbs.kt taps
 * options and boxes by their text):
 *
 *   survey-slide N PERCENT   drags the screen's N-th slider (NPS, rating) from its left end to
 *                            PERCENT of its width, and lets go; prints where the slider stays and
 *                            its items, * marking those in another colour than the rest
 *   survey-smile N           taps the screen's N-th smile
 */
fun Host.surveySlide(args: List<Any?>) {
  val bar = campaignViews().filterIsInstance<SeekBar>().getOrNull((args[0] as Number).toInt() - 1)
    ?: return out("survey-slide: no slider ${args[0]} on the screen")
  dragSlider(bar, (args[1] as Number).toFloat() / 100)
  idle(300)
  val row = (bar.parent as ViewGroup).getChildAt(1) as ViewGroup
  val items = (0 until row.childCount).map { row.getChildAt(it) as TextView }
  val others = items.groupingBy { it.currentTextColor }.eachCount().maxByOrNull { it.value }?.key
  out("slider ${(args[0] as Number).toInt()} let go at ${bar.progress} of ${bar.max}: ${items.joinToString(" ") { (if (it.currentTextColor != others) "*" else "") + "\"${it.text}\"" }}")
  surveyReport()
}

fun Host.surveySmile(args: List<Any?>) {
  val smile = campaignViews().filter { it is RadioFrameLayout && it.getChildAt(0) is ImageView }
    .getOrNull((args[0] as Number).toInt() - 1) ?: return out("survey-smile: no smile ${args[0]} on the screen")
  smile.performClick()
  idle(300)
  surveyReport()
}

/** A finger's drag on the slider: down at its left end, moved to FRACTION of its width, up there. */
fun dragSlider(bar: SeekBar, fraction: Float) {
  val y = bar.height / 2f
  val x = bar.paddingLeft + fraction * (bar.width - bar.paddingLeft - bar.paddingRight)
  val t = SystemClock.uptimeMillis()
  listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x).forEach { (action, at) ->
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, y, 0))
  }
}

private fun campaignViews(): List<View> {
  fun walk(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
  return ShadowDialog.getLatestDialog()?.window?.decorView?.let(::walk)?.filter { it.isShown } ?: emptyList()
}
