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
import app.resources.ColorRes
import app.resources.DialogStyleRes
import ru.ixrenia.sdk.api.network.entities.Design

class TakeScreenshotDialog(private val activity: Activity, private val design: Design) :
    Dialog(activity, DialogStyleRes.screenshotDialogTheme) {

    private val cardColor: Int = ContextCompat.getColor(activity, ColorRes.screenshotBackground)
    private val hitRect = Rect()
    private lateinit var takeScreenshotDialogBinding: ExpandedCardBinding

    private var touched = false
    /**
     * Lazy, so the animator is built on first use, after onCreate has set the lateinit binding.
     * The hand moves from -16 dp to +16 dp over 600 ms, then back, and repeats until cancelled.
     */
    private val pulseAnimator = lazy {
        val minY = ViewUtils.dpToPx(16).toFloat()
        val maxY = -minY
        ObjectAnimator.ofFloat(
            takeScreenshotDialogBinding.uxFormTakeScreenshotPointerHandIcon,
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

    /**
     * show() comes first because it runs onCreate on the first call, and onCreate sets the binding
     * used below.
     */
    fun showWithCallback(callback: ScreenshotCallback) {
        show()
        this.callback = callback
        // Until the container is touched again, every touch stays in the dialog.
        touched = false

        takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.visibility = View.VISIBLE

        takeScreenshotDialogBinding.uxFormTakeScreenshotHinttextView.visibility = View.VISIBLE
        takeScreenshotDialogBinding.uxFormTakeScreenshotPointerHandIcon.visibility = View.VISIBLE
        takeScreenshotDialogBinding.uxFormTakeScreenshotPointerIcon.visibility = View.VISIBLE

        // Puts the card back in its full-screen state: no corner radius, and the four params are
        // set back to 0, undoing the ids assigned in the container touch listener.
        takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.radius = 0f
        takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.setCardBackgroundColor(cardColor)
        (takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.layoutParams as ConstraintLayout.b_2).also {
            it.i = 0
            it.l = 0
            it.t = 0
            it.v = 0
            // The params are reassigned so the view requests a layout with the changed values.
            takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.layoutParams = it
        }

        pulseAnimator.value.start()
    }

    /**
     * After the first touch, events outside the buttons layout go to the activity underneath, and
     * events inside go to the dialog. hitRect is reused on every event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.getHitRect(hitRect)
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
            it.backgroundTintList = ColorStateList.valueOf(design.errorColorPrimary.intValue)
            it.imageTintList = ColorStateList.valueOf(design.btnTextColor.intValue)
            // Cancelling also dismisses, which stops the pulse animator in the dismiss listener.
            it.setOnClickListener { cancel() }
        }

        takeScreenshotDialogBinding.closeButton.also {
            it.backgroundTintList = ColorStateList.valueOf(design.btnBgColor.intValue)
            it.imageTintList = ColorStateList.valueOf(design.btnTextColor.intValue)
            it.setOnClickListener {
                // The buttons and the card colour are hidden before the capture so they don't
                // appear in it.
                takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.visibility = View.INVISIBLE
                takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.setCardBackgroundColor(Color.TRANSPARENT)
                val takeScreenshotCallback = ScreenshotFadeCallback(takeScreenshotDialogBinding, this)
                ViewUtils.takeScreenshot(activity, takeScreenshotCallback)
            }
        }

        // Consumes every touch by returning true. performClick keeps click handling for
        // accessibility, which is why the lint warning is suppressed.
        takeScreenshotDialogBinding.container.setOnTouchListener { view, _ ->
            view?.performClick()
            touched = true
            val transition = androidx.transition.b_2().apply {
                u(0)
                g(androidx.transition.e_2())
            }
            androidx.transition.z_2.a(takeScreenshotDialogBinding.container, transition)
            (takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.layoutParams as ConstraintLayout.b_2).also {
                it.i = takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.id
                it.l = takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.id
                it.t = takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.id
                it.v = takeScreenshotDialogBinding.uxFormTakeScreenshotButtonsLayout.id
                takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.layoutParams = it
            }
            takeScreenshotDialogBinding.uxFormTakeScreenshotBackground.radius = SdkUtils.getDefaultMarginPx()
            takeScreenshotDialogBinding.uxFormTakeScreenshotHinttextView.visibility = View.INVISIBLE
            takeScreenshotDialogBinding.uxFormTakeScreenshotPointerHandIcon.visibility = View.INVISIBLE
            takeScreenshotDialogBinding.uxFormTakeScreenshotPointerIcon.visibility = View.INVISIBLE
            true
        }

        // The animator repeats forever, so it has to be cancelled here or it keeps running after
        // the dialog closes.
        setOnDismissListener { pulseAnimator.value.cancel() }

        setContentView(takeScreenshotDialogBinding.root)
    }
}
