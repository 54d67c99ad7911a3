/*
 * Holds a rating scale's views, each looked up once in the constructor from a ConstraintLayout
 * root: the slider, the container of scale items, and the negative and positive end labels. bind()
 * casts any View it gets to ConstraintLayout, so a root of another type throws ClassCastException
 * before any lookup runs.
 */
package app.feedback

import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** A rating field's scale (footer): the slider, the scale items, the two labels. */
class FooterBinding(private val rootView: ConstraintLayout) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
    val uxFormRatingWidgetSeekBar: SeekBar = rootView.findViewById(R.id.uxFormRatingWidgetSeekBar)
    val container: LinearLayout = rootView.findViewById(R.id.container)
    val uxFormRatingWidgetNegativeTextView: TextView = rootView.findViewById(R.id.uxFormRatingWidgetNegativeTextView)
    val uxFormRatingWidgetPositiveTextView: TextView = rootView.findViewById(R.id.uxFormRatingWidgetPositiveTextView)

    companion object {
        @JvmStatic
        fun bind(view: View) = FooterBinding(view as ConstraintLayout)
    }
}
