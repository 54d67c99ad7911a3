/*
 * Fluent setters write shape settings into the state object or into private color fields and
 * return the same builder, so calls can be chained in any order before build(). build() either
 * takes the base drawable as it is, or creates a GradientDrawable and copies the settings onto it.
 * It then hands the result to applyFilters. Settings persist after build(), so a later build
 * repeats the same steps with the same values.
 */
package app.feedback

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.StateSet
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Collects shape settings and builds a GradientDrawable, then passes it through the filters and
 * the optional flip and ripple wrappers.
 */
class ShapeDrawableBuilder {

  val state = ShapeParams()
  private val id = AtomicInteger(1)
  /**
   * The map is sorted by key, so filters run in ascending key order, each one receiving the
   * previous one's output.
   */
  private val filters = TreeMap<Int, ((Drawable) -> Drawable)>()
  private var drawable: Drawable? = null
  private var pressedColor: Int? = null
  private var disabledColor: Int? = null


  fun build(): Drawable {
    // A base drawable from setBaseDrawable skips applyState entirely, so shape, colors, corners
    // and stroke set here do not affect it. Only filters and wrappers do.
    val drawable = drawable
    return applyFilters(
      drawable ?: run {
        val parentDrawable = if (state.wrapInRipple) {
          GradientDrawable()
        } else GradientDrawable()

        parentDrawable.also {
          applyState(parentDrawable)
        }
      }
    )
  }

  fun setCornerRadius(radius: Int): ShapeDrawableBuilder {
    state.apply {
      // This also sets cornerRadius, but applyState reads only the four per-corner fields.
      // setCornerRadii leaves cornerRadius untouched.
      cornerRadius = radius
      topLeftRadius = radius
      topRightRadius = radius
      bottomRightRadius = radius
      bottomLeftRadius = radius
    }
    return this
  }

  fun setCornerRadii(
    topLeft: Int,
    topRight: Int,
    bottomRight: Int,
    bottomLeft: Int,
  ): ShapeDrawableBuilder {
    state.apply {
      topLeftRadius = topLeft
      topRightRadius = topRight
      bottomRightRadius = bottomRight
      bottomLeftRadius = bottomLeft
    }
    return this
  }

  fun setBaseDrawable(drawable: Drawable): ShapeDrawableBuilder {
    this.drawable = drawable
    return this
  }

  fun setDisabledColor(color: Int?): ShapeDrawableBuilder {
    disabledColor = color
    return this
  }

  private fun applyState(drawable: GradientDrawable) {
    state.apply {
      drawable.shape = shape
      if (shape == GradientDrawable.RING) {
        setRingThickness(drawable, ringThickness)
        setRingInnerRadius(drawable, ringInnerRadius)
        setRingThicknessRatio(drawable, ringThicknessRatio)
        setRingInnerRadiusRatio(drawable, ringInnerRadiusRatio)
        setRingPadding(drawable, ringPadding)
      }

      val r1 = topLeftRadius.toFloat()
      val r2 = topRightRadius.toFloat()
      val r3 = bottomRightRadius.toFloat()
      val r4 = bottomLeftRadius.toFloat()
      // GradientDrawable takes an x and a y radius per corner, clockwise from top-left, so each
      // value is doubled for round corners. For example, radii 8, 0, 0, 8 give [8, 8, 0, 0, 0, 0,
      // 8, 8].
      drawable.cornerRadii = floatArrayOf(r1, r1, r2, r2, r3, r3, r4, r4)

      if (gradientEnabled) {
        drawable.gradientType = gradientType
        setGradientStartColor(drawable, gradientStartColor)
        setGradientEndColor(drawable, gradientEndColor)
        drawable.setGradientCenter(gradientCenterX, gradientCenterY)
        // Only multiples of 45 are accepted. An angle of 405 reduces to 45 and maps to BL_TR,
        // while 30 throws. A negative angle such as -90 also throws, because its remainder stays
        // negative.
        when (val angle = gradientAngle % 360) {
          0 -> setGradientOrientation(drawable, GradientDrawable.Orientation.LEFT_RIGHT)
          45 -> setGradientOrientation(drawable, GradientDrawable.Orientation.BL_TR)
          90 -> setGradientOrientation(drawable, GradientDrawable.Orientation.BOTTOM_TOP)
          135 -> setGradientOrientation(drawable, GradientDrawable.Orientation.BR_TL)
          180 -> setGradientOrientation(drawable, GradientDrawable.Orientation.RIGHT_LEFT)
          225 -> setGradientOrientation(drawable, GradientDrawable.Orientation.TR_BL)
          270 -> setGradientOrientation(drawable, GradientDrawable.Orientation.TOP_BOTTOM)
          315 -> setGradientOrientation(drawable, GradientDrawable.Orientation.TL_BR)
          else -> throw IllegalArgumentException("Unsupported angle: $angle")
        }

        setGradientColors(drawable, gradientColors())
        drawable.useLevel = useLevel

      } else {
        // An explicit fillColorList wins, and pressedColor and disabledColor are then ignored.
        // Otherwise ColorStateList uses the first entry whose states match, so pressed comes
        // before disabled and the wildcard goes last as the fallback. For example, pressed red,
        // disabled gray and default white yield states [pressed], [not enabled], [any] with colors
        // red, gray, white.
        val colorStateList = state.fillColorList ?: run {
          val states = mutableListOf<IntArray>()
          val colors = mutableListOf<Int>()
          pressedColor?.let {
            states.add(intArrayOf(android.R.attr.state_pressed))
            colors.add(it)
          }
          disabledColor?.let {
            states.add(intArrayOf(-android.R.attr.state_enabled))
            colors.add(it)
          }
          states.add(StateSet.WILD_CARD)
          colors += state.defaultColor
          ColorStateList(states.toTypedArray(), colors.toIntArray())
        }
        drawable.color = colorStateList
      }
      drawable.setSize(width, height)

      val strokeWidth = strokeWidth
      // Without a stroke color list, the single strokeColor applies in every state.
      val strokeColors = strokeColorList ?: run {
        val states = mutableListOf<IntArray>()
        val colors = mutableListOf<Int>()
        states.add(StateSet.WILD_CARD)
        colors += strokeColor
        ColorStateList(states.toTypedArray(), colors.toIntArray())
      }
      drawable.setStroke(strokeWidth, strokeColors, dashWidth, dashGap)
    }
  }

  /**
   * Filters run first, then the flip wrapper, and the ripple is applied last so it wraps
   * everything.
   */
  private fun applyFilters(drawable: Drawable): Drawable {
    var newDrawable = drawable
    filters.values.forEach { newDrawable = (it.invoke(newDrawable)) }
    if (state.wrapInFlippedDrawable) {
      newDrawable = FlippedDrawableBuilder()
        .setDrawable(newDrawable)
        .setFlipMode(state.flipMode)
        .build()
    }
    if (state.wrapInRipple) {
      newDrawable = RippleDrawableBuilder()
        .setDrawable(newDrawable)
        .setColor(state.rippleColor)
        .setTintList(state.rippleTintList)
        .setRadius(state.rippleRadius)
        .build()
    }
    return newDrawable
  }


  fun setPressedColor(color: Int?): ShapeDrawableBuilder {
    pressedColor = color
    return this
  }


  fun setOval(): ShapeDrawableBuilder {
    state.shape = GradientDrawable.OVAL
    return this
  }

  /**
   * Width and height get the same value, giving a square intrinsic size.
   */
  fun setSize(size: Int): ShapeDrawableBuilder {
    state.apply {
      width = size
      height = size
    }
    return this
  }


  fun setRectangle(): ShapeDrawableBuilder {
    state.shape = GradientDrawable.RECTANGLE
    return this
  }

  fun setDefaultColor(color: Int): ShapeDrawableBuilder {
    state.defaultColor = color
    return this
  }
}
