/*
 * Runs when the screenshot bitmap arrives. The card turns white and is constrained to all four
 * parent edges, then fades from opaque to transparent over 300 ms. After that,
 * BitmapAnimationListener receives the dialog and the screenshot.
 */
package app.feedback

import android.graphics.Bitmap
import android.graphics.Color
import android.view.animation.AlphaAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Receives the taken screenshot, stretches the screenshot background over the parent
 * and fades it out
 */
class ScreenshotFadeCallback(
    private val backgroundView: ExpandedCardBinding,
    private val dialog: TakeScreenshotDialog
) : (Bitmap) -> Unit {
    override fun invoke(screenshot: Bitmap) {
        backgroundView.card.setCardBackgroundColor(Color.WHITE)

        val bgLayoutParams =
            backgroundView.card.layoutParams as ConstraintLayout.LayoutParams
        bgLayoutParams.apply {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
        }

        // Reassigning layoutParams requests a relayout, so the new constraints apply before the
        // fade starts.
        backgroundView.card.layoutParams = bgLayoutParams

        val animation = AlphaAnimation(1f, 0f).apply {
            duration = 300
            setAnimationListener(BitmapAnimationListener(dialog, screenshot))
        }

        backgroundView.card.startAnimation(animation)
    }
}
