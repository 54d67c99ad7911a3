/*
 * Works out one pixel gap from the screen density when it is built, and gives every item that gap
 * on all four sides, so neighbouring images sit two gaps apart.
 */
package app.feedback

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of 4 dp around each gallery image. */
class ScreenshotSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The result is truncated, not rounded: a density of 2.75 gives 11 px.
     */
    private val gap = (4 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(gap, gap, gap, gap)
    }
}
