/*
 * Dialog that guides the user into taking a screenshot. showWithCallback shows it, stores the
 * callback and resets the full-screen state: the card is pinned to the parent with square corners,
 * the hint views are visible and the icon pulses. The first touch on the container animates the
 * card down onto the content area, rounds its corners and hides the hints. After that, touches
 * outside the content go to the activity underneath. The close button hides the content, makes the
 * card transparent and starts a screenshot through ScreenshotFadeCallback. The add button cancels
 * the dialog, and dismissal stops the pulse.
 */
package app.feedback

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design

class TakeScreenshotDialog(private val activity: Activity, private val design: Design) :
    Dialog(activity, R.style.screenshotDialogTheme) {

    /**
     * Resolved once at construction and reapplied on every show, because the close button turns
     * the card transparent.
     */
    private val cardColor: Int = ContextCompat.getColor(activity, R.color.screenshotBackground)
    /**
     * Reused for each touch event instead of creating a new rect.
     */
    private val hitRect = Rect()
    private lateinit var takeScreenshotDialogBinding: ExpandedCardBinding

    /**
     * Stays false until the container is touched, and it decides whether outside touches pass
     * through to the activity.
     */
    private var touched = false
    /**
     * Lazy because the icon view exists only after onCreate. The icon moves from -16dp to +16dp in
     * 600 ms and back, forever, so one full cycle takes 1200 ms.
     */
    private val pulseAnimator = lazy {
        val minY = ViewUtils.dpToPx(16).toFloat()
        val maxY = -minY
        ObjectAnimator.ofFloat(
            takeScreenshotDialogBinding.icon,
            "translationY",
            maxY,
            minY
        ).apply {
            duration = 600
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
    }
    var callback: ((Bitmap) -> Unit)? = null

    fun showWithCallback(callback: ScreenshotCallback) {
        show()
        // Set on every show, replacing any earlier callback; touched is reset so the dialog starts
        // in its non-pass-through state.
        this.callback = callback
        touched = false

        takeScreenshotDialogBinding.content.visibility = View.VISIBLE

        takeScreenshotDialogBinding.title.visibility = View.VISIBLE
        takeScreenshotDialogBinding.icon.visibility = View.VISIBLE
        takeScreenshotDialogBinding.arrow.visibility = View.VISIBLE

        // Constraint value 0 is ConstraintLayout's parent id, so this pins the card to all parent
        // edges and undoes the shrink from an earlier touch.
        takeScreenshotDialogBinding.card.radius = 0f
        takeScreenshotDialogBinding.card.setCardBackgroundColor(cardColor)
        (takeScreenshotDialogBinding.card.layoutParams as ConstraintLayout.LayoutParams).also {
            it.startToStart = 0
            it.endToEnd = 0
            it.topToTop = 0
            it.bottomToBottom = 0
            takeScreenshotDialogBinding.card.layoutParams = it
        }

        // Started on every show and cancelled by the dismiss listener set in onCreate.
        pulseAnimator.value.start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        takeScreenshotDialogBinding.content.getHitRect(hitRect)
        // Before the first touch, every event goes to the dialog. Afterwards, an event whose point
        // lies outside the content's hit rect is sent to the activity instead.
        return if (touched && !hitRect.contains(ev.x.toInt(), ev.y.toInt())) {
            activity.dispatchTouchEvent(ev)
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        takeScreenshotDialogBinding = ExpandedCardBinding.inflate(activity.layoutInflater)

        takeScreenshotDialogBinding.addButton.also {
            // The add button uses the design's error colour as its background tint and the button
            // text colour for its icon.
            it.backgroundTintList = ColorStateList.valueOf(design.errorColorPrimary.intValue)
            it.imageTintList = ColorStateList.valueOf(design.btnTextColor.intValue)
            it.setOnClickListener { cancel() }
        }

        takeScreenshotDialogBinding.closeButton.also {
            it.backgroundTintList = ColorStateList.valueOf(design.btnBgColor.intValue)
            it.imageTintList = ColorStateList.valueOf(design.btnTextColor.intValue)
            it.setOnClickListener {
                // The content and card background are hidden before the capture.
                // ScreenshotFadeCallback gets the binding and this dialog.
                takeScreenshotDialogBinding.content.visibility = View.INVISIBLE
                takeScreenshotDialogBinding.card.setCardBackgroundColor(Color.TRANSPARENT)
                val takeScreenshotCallback = ScreenshotFadeCallback(takeScreenshotDialogBinding, this)
                ViewUtils.takeScreenshot(activity, takeScreenshotCallback)
            }
        }

        // Runs for every touch event the container receives, not just the first, and returning
        // true consumes the event. Repeated events reapply the same constraints.
        takeScreenshotDialogBinding.container.setOnTouchListener { view, _ ->
            view?.performClick()
            touched = true
            val transition = androidx.transition.TransitionSet().apply {
                setOrdering(androidx.transition.TransitionSet.ORDERING_TOGETHER)
                addTransition(androidx.transition.ChangeBounds())
            }
            // Starting ChangeBounds before the constraints change makes the card animate from full
            // screen to the content's bounds.
            androidx.transition.TransitionManager.beginDelayedTransition(takeScreenshotDialogBinding.container, transition)
            (takeScreenshotDialogBinding.card.layoutParams as ConstraintLayout.LayoutParams).also {
                it.startToStart = takeScreenshotDialogBinding.content.id
                it.endToEnd = takeScreenshotDialogBinding.content.id
                it.topToTop = takeScreenshotDialogBinding.content.id
                it.bottomToBottom = takeScreenshotDialogBinding.content.id
                takeScreenshotDialogBinding.card.layoutParams = it
            }
            // Corners are rounded to the default margin only once the card has shrunk, and
            // showWithCallback sets them back to 0.
            takeScreenshotDialogBinding.card.radius = getDefaultMarginPx().toFloat()
            takeScreenshotDialogBinding.title.visibility = View.INVISIBLE
            takeScreenshotDialogBinding.icon.visibility = View.INVISIBLE
            takeScreenshotDialogBinding.arrow.visibility = View.INVISIBLE
            true
        }

        // cancel from the add button also dismisses, so the pulse stops on every way the dialog
        // closes.
        setOnDismissListener { pulseAnimator.value.cancel() }

        setContentView(takeScreenshotDialogBinding.root)
    }
}
