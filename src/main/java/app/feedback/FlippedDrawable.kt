/*
 * Wraps another drawable and draws it mirrored about the canvas centre: flipMode 1 flips it
 * vertically, and any other value flips it horizontally. Intrinsic size and opacity are read from
 * the wrapped drawable. Level, alpha and color filter are passed on to it.
 */
package app.feedback

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

class FlippedDrawable(private var drawable: Drawable, private var flipMode: Int) :
    Drawable() {

    override fun draw(canvas: Canvas) {
        // Saving here lets restoreToCount undo the mirror scale, so later drawing on the same
        // canvas is not flipped.
        val saveCount: Int = canvas.save()
        if (flipMode == 1) {
            // The pivot is half the canvas size, so on a 100x40 canvas the mirror axis runs
            // through (50, 20).
            canvas.scale(
                1.0f,
                -1.0f,
                (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
        } else {
            canvas.scale(
                -1.0f,
                1.0f,
                (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
        }
        // The wrapped drawable is stretched over the whole canvas, not over this drawable's own
        // bounds.
        drawable.bounds = Rect(
            0,
            0,
            canvas.width,
            canvas.height
        )
        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    /**
     * Returning true reports that the look changed, and invalidateSelf asks for a redraw with the
     * new level.
     */
    override fun onLevelChange(level: Int): Boolean {
        drawable.level = level
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }
}
