/*
 * Builds a RippleDrawable over the content drawable held by the base builder, with color, radius
 * and tint set through chained setters. build picks a mask that follows the content's shape so the
 * ripple stays inside it.
 */
package app.feedback

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.StateSet

class RippleDrawableBuilder : BaseDrawableBuilder<RippleDrawableBuilder>() {

    private var color = 0xFFBA68C8.toInt()
    private var tint: ColorStateList? = null
    /**
     * -1 matches RippleDrawable.RADIUS_AUTO, so the ripple size follows the bounds.
     */
    private var radius = -1

    fun setColor(color: Int): RippleDrawableBuilder {
        this.color = color
        return this
    }

    fun setRadius(radius: Int): RippleDrawableBuilder {
        this.radius = radius
        return this
    }

    fun setTintList(tint: ColorStateList?): RippleDrawableBuilder {
        this.tint = tint
        return this
    }

    fun build(): Drawable {
        val content = getDrawable()!!
        // A tint list wins over color; otherwise one color applies to all states.
        val colors = tint ?: ColorStateList(arrayOf(StateSet.WILD_CARD), intArrayOf(color))
        // For a state list or other container, the mask is based on the currently selected child.
        var mask: Drawable = if (content is DrawableContainer) content.current else content
        if (mask is ShapeDrawable) {
            val cs = mask.constantState
            if (cs != null) {
                // newDrawable().mutate() gives a copy with its own state, so filling it black
                // leaves the content unchanged. If constantState is null, the drawable itself is
                // used as the mask.
                mask = cs.newDrawable().mutate() as ShapeDrawable
                mask.getPaint().setColor(Color.BLACK)
            }
        } else if (mask is GradientDrawable) {
            val cs = mask.constantState
            if (cs != null) {
                mask = cs.newDrawable().mutate() as GradientDrawable
                mask.setColor(Color.BLACK)
            }
        } else {
            mask = ColorDrawable(Color.BLACK)
        }

        val rippleDrawable = RippleDrawable(colors, content, mask)
        rippleDrawable.radius = radius
        rippleDrawable.invalidateSelf()
        return rippleDrawable
    }
}
