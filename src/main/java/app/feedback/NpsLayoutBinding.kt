/*
 * Looks up an NPS field's views once, from a LinearLayout root inflated from ux_nps: the question
 * and error texts, plus two nested groups. Content wraps the ConstraintLayout holding the slider,
 * an item container and eleven labels, and UxFormNpsWidgetLayout wraps the row holding the
 * negative and positive end labels. Each nested holder runs its own lookups against its own root,
 * so its ids are searched only inside that subtree.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** An NPS field's layout (ux_nps). */
class NpsLayoutBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val uxFormNpsTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormNpsTextView)
    val uxFormNpsErrorTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormNpsErrorTextView)
    /**
     * Built in the constructor after the two text views; its root is found by id anywhere in the
     * layout, and every lookup inside Content then runs from that root.
     */
    val content = Content(rootView.findViewById(R.id.content))
    val uxFormNpsWidgetLayout = UxFormNpsWidgetLayout(rootView.findViewById(R.id.uxFormNpsWidgetLayout))

    class Content(val root: ConstraintLayout) {
        val uxFormNpsWidgetSeekBar: SeekBar = root.findViewById(R.id.uxFormNpsWidgetSeekBar)
        val npsWidgetContainer: LinearLayout = root.findViewById(R.id.npsWidgetContainer)
        // Eleven separate label fields, Zero through Ten, with no list or array over them, so code
        // that walks the scale has to name each one.
        val uxFormNpsWidgetZeroTv: TextView = root.findViewById(R.id.uxFormNpsWidgetZeroTv)
        val uxFormNpsWidgetOneTv: TextView = root.findViewById(R.id.uxFormNpsWidgetOneTv)
        val uxFormNpsWidgetTwoTv: TextView = root.findViewById(R.id.uxFormNpsWidgetTwoTv)
        val uxFormNpsWidgetThreeTv: TextView = root.findViewById(R.id.uxFormNpsWidgetThreeTv)
        val uxFormNpsWidgetFourTv: TextView = root.findViewById(R.id.uxFormNpsWidgetFourTv)
        val uxFormNpsWidgetFiveTv: TextView = root.findViewById(R.id.uxFormNpsWidgetFiveTv)
        val uxFormNpsWidgetSixTv: TextView = root.findViewById(R.id.uxFormNpsWidgetSixTv)
        val uxFormNpsWidgetSevenTv: TextView = root.findViewById(R.id.uxFormNpsWidgetSevenTv)
        val uxFormNpsWidgetEightTv: TextView = root.findViewById(R.id.uxFormNpsWidgetEightTv)
        val uxFormNpsWidgetNineTv: TextView = root.findViewById(R.id.uxFormNpsWidgetNineTv)
        val uxFormNpsWidgetTenTv: TextView = root.findViewById(R.id.uxFormNpsWidgetTenTv)
    }

    /**
     * Holds the scale's end labels; the lookups search only the uxFormNpsWidgetLayout subtree.
     */
    class UxFormNpsWidgetLayout(val root: LinearLayout) {
        val uxFormNpsWidgetNegativeTextView: TextView = root.findViewById(R.id.uxFormNpsWidgetNegativeTextView)
        val uxFormNpsWidgetPositiveTextView: TextView = root.findViewById(R.id.uxFormNpsWidgetPositiveTextView)
    }

    companion object {
        /**
         * Inflates ux_nps with no parent; the root must be a LinearLayout or the cast throws.
         */
        fun inflate(inflater: LayoutInflater) =
            NpsLayoutBinding(inflater.inflate(R.layout.ux_nps, null, false) as LinearLayout)
    }
}
