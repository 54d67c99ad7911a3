/*
 * Full-screen dialog that pages through screenshots in a ViewPager2 using a shared adapter. The
 * title shows the current page number out of the item count. A gesture detector sees every touch
 * before the views do, and a downward fling dismisses the dialog. The adapter's info click slides
 * an overlay layout in or out. The binding exists only after onCreate, which Dialog runs on the
 * first show, so showItem calls show before touching it.
 */
package app.feedback

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.widget.ViewPager2
import com.telvaren.app.R
import kotlin.math.abs

class PreviewScreenshotDialog(
    private val activity: Activity,
    private val screenshotPreviewViewPagerAdapter: ScreenshotPreviewAdapter,
    private val items: List<ImageData?>
) : Dialog(activity, R.style.screenshotDialogTheme) {

    private lateinit var previewScreenshotDialogBinding: PagerLayoutBinding

    private val gestureDetector: GestureDetector =
        GestureDetector(activity, SwipeDismissListener { dismiss() })

    /**
     * currentItem is zero-based, so the third of five pages passes "3" and "5" into the counter
     * string.
     */
    private fun updateCounter() {
        previewScreenshotDialogBinding.title.text = activity.resources.getString(
            R.string.screenshotCounter,
            "${previewScreenshotDialogBinding.pager.currentItem + 1}",
            "${items.size}"
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A fling that the listener accepts is consumed here and never reaches the pager.
        return if (gestureDetector.onTouchEvent(ev)) {
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    fun showItem(currentItem: ImageData) {
        // show must come first so that onCreate has initialised the lateinit binding used below.
        show()

        screenshotPreviewViewPagerAdapter.reset()
        updateCounter()
        // Jumps straight to the item's position without smooth scrolling.
        previewScreenshotDialogBinding.pager.setCurrentItem(items.indexOf(currentItem), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        previewScreenshotDialogBinding = PagerLayoutBinding.inflate(activity.layoutInflater)

        previewScreenshotDialogBinding.pager.adapter = screenshotPreviewViewPagerAdapter

        previewScreenshotDialogBinding.icon.setOnClickListener {
            dismiss()
        }
        // Each info click toggles the overlay's visibility, and the change is animated as a slide
        // from the top.
        screenshotPreviewViewPagerAdapter.setOnInfoClickListener {
            val sliding = TransitionSet().apply {
                setOrdering(TransitionSet.ORDERING_TOGETHER)
                addTransition(Slide(android.view.Gravity.TOP))
            }
            TransitionManager.beginDelayedTransition(previewScreenshotDialogBinding.container, sliding)
            previewScreenshotDialogBinding.layout.visibility =
                if (previewScreenshotDialogBinding.layout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // The counter is refreshed on every page change, including user swipes.
        previewScreenshotDialogBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateCounter()
                super.onPageSelected(position)
            }
        })

        setContentView(previewScreenshotDialogBinding.root)
    }

    /**
     * Dismisses only on a mostly vertical downward fling, and the thresholds are in pixels and
     * pixels per second.
     */
    private class SwipeDismissListener(private val callback: (() -> Unit)) :
        GestureDetector.SimpleOnGestureListener() {

        private val minSwipeDistance = 120
        private val maxHorizontalDrift = 250
        private val minSwipeVelocity = 200

        override fun onFling(e1: MotionEvent, e2: MotionEvent, vX: Float, vY: Float): Boolean {
            // Example: a fling from (100, 200) to (150, 420) at vY 300 has 50 drift (not over
            // 250), moves 220 down (over 120) and has speed over 200, so it dismisses.
            if (abs(e1.x - e2.x) > maxHorizontalDrift) {
                return false
            }
            // An upward swipe gives a negative difference, so it never dismisses.
            if ((e2.y - e1.y) > minSwipeDistance && abs(vY) > minSwipeVelocity) {
                callback.invoke()
                return true
            }
            return false
        }
    }
}
