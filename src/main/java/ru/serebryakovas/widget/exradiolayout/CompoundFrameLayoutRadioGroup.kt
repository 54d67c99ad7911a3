package ru.serebryakovas.widget.exradiolayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** A group of RadioFrameLayouts: checking one unchecks the others. */
class CompoundFrameLayoutRadioGroup(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnFirstChangeListener {
        fun onFirstChange()
    }

    private var listener: OnFirstChangeListener? = null

    /** Told each time the checked item changes. */
    fun setOnFirstChangeListener(listener: OnFirstChangeListener) {
        this.listener = listener
    }

    /** Checks the item with this id; -1 unchecks them all. */
    fun check(id: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? RadioFrameLayout)?.let { it.isChecked = id != -1 && it.id == id }
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RadioFrameLayout)?.setOnCheckedChangeWidgetListener { view, isChecked ->
            if (isChecked) {
                for (i in 0 until childCount) {
                    (getChildAt(i) as? RadioFrameLayout)?.takeIf { it !== view }?.isChecked = false
                }
                listener?.onFirstChange()
            }
        }
    }
}
