/*
 * Holds the mutable settings a drawable builder reads to make a GradientDrawable: shape, corner
 * radii, size, fill, stroke, dash, gradient, ring, and whether to wrap the result in a ripple or a
 * flipped drawable. color and fillColor are two names over the single stored defaultColor.
 * gradientColors packs the two gradient ends into the array GradientDrawable takes. The top-level
 * helpers below write ring and gradient properties straight onto an existing GradientDrawable.
 */
package app.feedback

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable

/** The state a ShapeDrawableBuilder builds its GradientDrawable from. */
class ShapeParams {
    var shape = GradientDrawable.RECTANGLE
    var cornerRadius = 0
    var topLeftRadius = 0
    var topRightRadius = 0
    var bottomRightRadius = 0
    var bottomLeftRadius = 0
    var width = -1
    var height = -1
    var defaultColor = 0
    /** The fill colour (defaultColor under the names callers give it). */
    var color: Int
        get() = defaultColor
        set(value) { defaultColor = value }
    /**
     * color and fillColor both read and write defaultColor, so whichever was set last wins.
     */
    var fillColor: Int
        get() = defaultColor
        set(value) { defaultColor = value }
    var fillColorList: ColorStateList? = null
    var strokeWidth = 0
    var strokeColor = 0
    var strokeColorList: ColorStateList? = null
    var dashWidth = 0f
    var dashGap = 0f
    var gradientEnabled = false
    var gradientType = GradientDrawable.LINEAR_GRADIENT
    var gradientStartColor = 0
    var gradientEndColor = 0
    /**
     * The centre is a fraction of the bounds, as GradientDrawable takes it, so 0.5 and 0.5 is the
     * middle.
     */
    var gradientCenterX = 0.5f
    var gradientCenterY = 0.5f
    var gradientAngle = 0
    var useLevel = false
    var ringThickness = 0
    var ringInnerRadius = 0
    /**
     * The ratios divide the drawable's width, as GradientDrawable uses them: at 90 px wide, a
     * ratio of 3 gives a 30 px thick ring, and the inner radius ratio of 9 gives a 10 px inner
     * radius.
     */
    var ringThicknessRatio = 3f
    var ringInnerRadiusRatio = 9f
    var ringPadding = 0
    var wrapInRipple = false
    var rippleColor = 0
    var rippleTintList: ColorStateList? = null
    var rippleRadius = -1
    var wrapInFlippedDrawable = false
    var flipMode = 0

    fun gradientColors() = intArrayOf(gradientStartColor, gradientEndColor)
}

// GradientDrawable's ring and gradient setters, as ShapeDrawableBuilder names them
internal fun setRingThickness(drawable: GradientDrawable, value: Int) { drawable.thickness = value }
internal fun setRingInnerRadius(drawable: GradientDrawable, value: Int) { drawable.innerRadius = value }
internal fun setRingThicknessRatio(drawable: GradientDrawable, value: Float) { drawable.thicknessRatio = value }
internal fun setRingInnerRadiusRatio(drawable: GradientDrawable, value: Float) { drawable.innerRadiusRatio = value }
/**
 * One padding value is used for all four sides.
 */
internal fun setRingPadding(drawable: GradientDrawable, value: Int) { drawable.setPadding(value, value, value, value) }
/**
 * Keeps the current end colour. With colours [red, blue], setting the start to green gives [green,
 * blue]. With no colours yet, both ends become the new colour.
 */
internal fun setGradientStartColor(drawable: GradientDrawable, color: Int) { drawable.colors = intArrayOf(color, drawable.colors?.lastOrNull() ?: color) }
/**
 * The mirror of the start setter: the current first colour is kept, or the new colour fills both
 * ends when none are set.
 */
internal fun setGradientEndColor(drawable: GradientDrawable, color: Int) { drawable.colors = intArrayOf(drawable.colors?.firstOrNull() ?: color, color) }
internal fun setGradientOrientation(drawable: GradientDrawable, orientation: GradientDrawable.Orientation) { drawable.orientation = orientation }
internal fun setGradientColors(drawable: GradientDrawable, colors: IntArray) { drawable.colors = colors }
