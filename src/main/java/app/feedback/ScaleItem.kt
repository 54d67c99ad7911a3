package app.feedback

import android.content.res.Resources
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design

class ScaleItem(private val textView: AppCompatTextView, val number: Int,
                         val layout: LinearLayout,
                         design: Design) {

    private val design = design
    /**
     * Pixel size divided by the system density gives a dp value, which is why setTextSize below
     * uses COMPLEX_UNIT_DIP.
     */
    private val baseTextSize = layout.resources.getDimensionPixelOffset(R.dimen.scaleItemTextSize) /
            Resources.getSystem().displayMetrics.density
    /**
     * Lazy values read measuredWidth once, so they must first be read after the layout has been
     * measured. Otherwise they keep values computed from a zero width.
     */
    private val trackBounds: IntRange by lazy {
        // Track spans this item's centre in the layout plus and minus half its width: its own
        // place on the scale, which its neighbours' do not overlap.
        val centerX = textView.left + textView.measuredWidth / 2
        val inset = textView.measuredWidth / 2
        (centerX - inset..centerX + inset)
    }
    private val leftInset: Int by lazy { trackBounds.first - (indicatorSize / 2).toInt() }
    private val rightInset: Int by lazy { trackBounds.last + (indicatorSize / 2).toInt() }

    val thumbOffset: Int by lazy {
        // The progress that puts the thumb on this item: the insets cancel, so half their sum is
        // the item's centre, less the shift that offsetFor adds there (a few px toward the middle).
        ((leftInset + rightInset) / 2).let { centerX -> centerX - offsetFor(centerX) }
    }

    val indicatorSize: Int by lazy {
        // The integer quotient is 1 whenever the width is at least twice the max size, so the size
        // then equals the corner radius. A width below 2 px makes the divisor zero and throws.
        layout
            .resources
            .getDimensionPixelOffset(R.dimen.controlCornerRadius)
            .times((layout.measuredWidth - layout.resources.getDimensionPixelSize(R.dimen.scaleIndicatorMaxSize))
                    / (layout.measuredWidth / 2))
    }

    // Shift of the item relative to the layout center, limited by the indicator size
    fun offsetFor(value: Int): Int {
        val maxSize = layout.resources.getDimensionPixelSize(R.dimen.scaleIndicatorMaxSize)
        // Example: with a thumb size of 35 px and width 400, value 300 gives 20 * 0.5 = 10. The
        // value is then returned negated, as -10; value 100 returns 10, so the shift always points
        // toward the center.
        val offset = (if (indicatorSize < maxSize) indicatorSize else maxSize) / 1.75 *
                (value.toFloat() / (layout.measuredWidth / 2) - 1)
        return (if (offset.toInt() < 0) abs(offset) else -offset).toInt()
    }

    init {
        textView.text = number.toString()
    }

    fun isInRange(progress: Int): Boolean =
        (progress + offsetFor(progress)) in trackBounds

    fun applyStyle(progress: Int, isScrolled: Boolean, isInteracted: Boolean): Boolean =
        if (isInRange(progress)) {
            val range = trackBounds.last - trackBounds.first
            // Distance from the track middle is cut into twentieths: 0 at the middle and 10 at
            // either edge. Flipping it adds up to 10 dip to the text at the middle and nothing at
            // the edges.
            val dependencyFactor =
                abs(abs((offsetFor(progress) + progress - trackBounds.first - range / 2) / (range / 20)) - 10)

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize + dependencyFactor)

            // True only when the item is in range, the scale was scrolled and there was no direct
            // interaction.
            if (isScrolled.and(!isInteracted))
                textView.setTextColor(design.mainColor.intValue).let { true }
            else
                textView.setTextColor(design.text03Color.intValue).let { false }
        } else {
            textView.setTextColor(design.text03Color.intValue)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize)
            false
        }
}
